/*
 * Shows a list of ModelMessage rows that swipe open from the right to reveal a delete button. Each
 * row is inflated from meassage_item and filled with the message content and creation date, and
 * its delete button carries the row position as a tag. A click on that button first calls the
 * optional external delete listener, then removes that position from the list passed to the
 * constructor and refreshes the rows. The row most recently opened is kept so closeSwipe can close
 * it.
 */
package com.ixdenex.tourtalkc.listv;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdenex.tourtalkc.R;
import com.ixdenex.tourtalkc.model.ModelMessage;

import java.util.List;

public class ListViewAdapter extends BaseSwipeAdapter {

    private Activity context;
    private List<ModelMessage> data;
    private boolean mSwipeEnabled = true;
    /**
     * Last row that reported onOpen; it is not cleared when that row closes.
     */
    private ZSwipeItem swipe;
    private View.OnClickListener clickListener;
    private View.OnClickListener dclickListener;


    public ListViewAdapter(final Activity context, List<ModelMessage> data) {
        this.context = context;
        this.data = data;
        // One listener shared by every row's delete button; the row is identified by the Integer
        // position tag set in fillValues.
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called before the removal so the external listener can still read the entry at
                // the tagged position.
                if (dclickListener != null) {
                    dclickListener.onClick(v);
                }
                int i = (int) v.getTag();
                ListViewAdapter.this.data.remove(i);
                // Rows are refilled so each delete tag matches the positions that shifted down
                // after the removal.
                ListViewAdapter.this.notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * Returns the position itself, not the message at that position.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Must match the id that fillValues looks up, so both refer to the same swipe view.
        return R.id.swipe_item;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        return context.getLayoutInflater().inflate(R.layout.meassage_item, parent, false);
    }

    @Override
    public void fillValues(int position, final View convertView) {
        ZSwipeItem swipeItem = (ZSwipeItem) convertView.findViewById(R.id.swipe_item);
        // The flag is read at fill time, so setSwipeEnabled reaches a row only when that row is
        // next filled.
        swipeItem.setSwipeEnabled(mSwipeEnabled);
        final View delete = convertView.findViewById(R.id.delete);
        final ModelMessage model = data.get(position);
        TextView textTitle = (TextView) convertView.findViewById(R.id.message_item_msg);
        textTitle.setText(model.content);
        TextView textTime = (TextView) convertView.findViewById(R.id.message_item_time);
        textTime.setText(model.createDate);
        swipeItem.setShowMode(ShowMode.LayDown);
        swipeItem.setDragEdge(DragEdge.Right);
        swipeItem.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(ZSwipeItem layout) {
                swipe = layout;
                // The delete button is clickable from full open until a close starts.
                delete.setClickable(true);
            }

            @Override
            public void onClose(ZSwipeItem layout) {
            }

            @Override
            public void onStartOpen(ZSwipeItem layout) {
            }

            @Override
            public void onStartClose(ZSwipeItem layout) {
                delete.setClickable(false);
            }

            @Override
            public void onUpdate(ZSwipeItem layout, int leftOffset, int topOffset) {
            }

            @Override
            public void onHandRelease(ZSwipeItem layout, float xvel, float yvel) {
            }
        });
        // The tag is set on every fill, so a recycled row deletes its current position and not an
        // old one.
        delete.setTag(position);
        delete.setOnClickListener(clickListener);
    }

    public void setSwipeEnabled(boolean enabeld) {
        this.mSwipeEnabled = enabeld;
    }

    public void setDeleteOnclickListener(View.OnClickListener clickListener) {
        this.dclickListener = clickListener;
    }

    public void closeSwipe() {
        if (swipe != null && swipe.isShown()) {
            swipe.close();
        }
    }
}
