/*
 * Binds the package list into recycled rows held in ViewHolder. Each row shows its ModelPackage
 * texts, a date line from getDateText, and up to two buttons whose visibility and label follow
 * isSetTravleDay and isChangeTravleDay. The caller's two listeners are attached once per inflated
 * row, and only the Integer tags are refreshed on each bind, so a listener reads the tag to find
 * the clicked item in data. The list is shared with the caller, who must call notifyDataSetChanged
 * after changing it.
 */
package com.ixdenex.tourtalkc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdenex.tourtalkc.R;
import com.ixdenex.tourtalkc.model.ModelPackage;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * The user's packages. A package that can still get a travel date (state 1) offers "activate"
 * (first listener) and "set date"; an active one whose date may change offers "change date"
 * (second listener). Both buttons carry the row index as an Integer tag.
 */
public class PackageAdapter extends BaseAdapter {

    private final Context context;
    private final List<ModelPackage> data;
    private final View.OnClickListener activeListener, dateListener;
    /**
     * A single formatter serves both dates on every row.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    public PackageAdapter(Context context, List<ModelPackage> data, View.OnClickListener activeListener, View.OnClickListener dateListener) {
        this.context = context;
        this.data = data;
        this.activeListener = activeListener;
        this.dateListener = dateListener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_package, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.package_item_title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.package_item_subtitle);
            holder.text = (TextView) convertView.findViewById(R.id.package_item_text);
            holder.date = (TextView) convertView.findViewById(R.id.package_item_date);
            holder.active = (TextView) convertView.findViewById(R.id.package_item_active);
            holder.changeDate = (TextView) convertView.findViewById(R.id.package_item_change_date);
            // Listeners are set only when a row is first inflated; a recycled row keeps them, and
            // only its tags change below.
            holder.active.setOnClickListener(activeListener);
            holder.changeDate.setOnClickListener(dateListener);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ModelPackage modelPackage = data.get(position);
        holder.title.setText(modelPackage.title);
        holder.subtitle.setText(modelPackage.subtitle);
        holder.text.setText(modelPackage.text);
        holder.date.setText(getDateText(modelPackage));
        // Tags are reset on every bind because a recycled row still carries the position of the
        // item it showed before.
        holder.active.setTag(position);
        holder.active.setVisibility(modelPackage.isSetTravleDay() ? View.VISIBLE : View.GONE);
        holder.changeDate.setTag(position);
        // The set-date case is checked first, so a package for which both flags hold gets the
        // set-date label.
        if (modelPackage.isSetTravleDay()) {
            holder.changeDate.setVisibility(View.VISIBLE);
            holder.changeDate.setText(R.string.change_package_set_date);
        } else if (modelPackage.isChangeTravleDay()) {
            holder.changeDate.setVisibility(View.VISIBLE);
            holder.changeDate.setText(R.string.change_package_change_date);
        } else {
            holder.changeDate.setVisibility(View.GONE);
        }
        return convertView;
    }

    private String getDateText(ModelPackage modelPackage) {
        // A date of 0 or less counts as unset. For each set date, the "*" placeholder (and "#" for
        // the end date when both are set) is replaced by the yyyy-MM-dd text. For example, a
        // package with only expiryDate set gets date_end with its "*" filled, and one with neither
        // date set gets an empty line.
        if (modelPackage.useDate > 0 && modelPackage.expiryDate > 0) {
            return context.getString(R.string.date_start_end).replace("*", format.format(modelPackage.useDate))
                    .replace("#", format.format(modelPackage.expiryDate));
        } else if (modelPackage.useDate > 0) {
            return context.getString(R.string.date_start).replace("*", format.format(modelPackage.useDate));
        } else if (modelPackage.expiryDate > 0) {
            return context.getString(R.string.date_end).replace("*", format.format(modelPackage.expiryDate));
        }
        return "";
    }

    private static class ViewHolder {
        TextView title, subtitle, text, date, active, changeDate;
    }
}
