/*
 * Shows one tile per service, with its name from R.array.description and its icon from ICONS above
 * the name. A tap passes the position, the name and the matching R.array.service_type_entrance
 * entry to the listener the caller set.
 */
package com.ixdenex.tourtalkc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdenex.tourtalkc.R;

/**
 * The housekeeper services: names from R.array.description (the order DescriptionAdapter gives
 * its icons), each with its entrance key for the request.
 */
public class ServiceTypeAdapter extends RecyclerView.Adapter<ServiceTypeAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position, String text, String entrance);
    }

    /**
     * Indexed by position alongside texts and entrances, so the icon order must match both arrays.
     */
    private static final int[] ICONS = {R.drawable.steward_steward, R.drawable.steward_translate, R.drawable.steward_play,
            R.drawable.steward_recommend, R.drawable.steward_ask, R.drawable.steward_emergency};

    private final Context context;
    private final String[] texts, entrances;
    private OnItemClickListener onItemClickListener;

    public ServiceTypeAdapter(Context context) {
        this.context = context;
        texts = context.getResources().getStringArray(R.array.description);
        entrances = context.getResources().getStringArray(R.array.service_type_entrance);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_service_type, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.name.setText(texts[position]);
        holder.name.setCompoundDrawablesWithIntrinsicBounds(0, ICONS[position], 0, 0);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            // A tap is ignored while no listener is set.
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, texts[position], entrances[position]);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the entrance array, so texts and ICONS need at least that many entries
        // for every row to bind.
        return entrances.length;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.service_type_name);
        }
    }
}
