/*
 * Builds a two-level FAQ list from string-array resources: each group is a section title and each
 * child pairs a question with its answer. initData runs once in the constructor and loads
 * everything; the getters then only read mKeys for group order, mQuestions for child order and
 * mDatas for answers. Group rows expose expansion through the activated state, and child rows are
 * not selectable.
 */
package com.ixdenex.tourtalkc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ixdenex.tourtalkc.R;

import java.util.HashMap;
import java.util.Map;

public class HelpAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * Section title to a map from question to answer. Question order is kept separately in
     * mQuestions because a HashMap does not preserve insertion order.
     */
    private Map<String, Map<String, String>> mDatas;
    private String[] mKeys;
    private Map<String, String[]> mQuestions = new HashMap<>();

    public HelpAdapter(Context context) {
        this.mContext = context;
        initData();
    }

    private void initData() {
        mDatas = new HashMap<>();
        mKeys = mContext.getResources().getStringArray(R.array.help_title);
        for (int i = 0; i < mKeys.length; i++) {
            Map<String, String> maps = new HashMap<>();
            // Arrays are found by name from the 1-based section number, so the second title in
            // help_title uses help_q_2 and help_a_2. A missing array gives identifier 0, and
            // getStringArray then throws Resources.NotFoundException.
            int question = mContext.getResources().getIdentifier("help_q_" + (i + 1), "array", mContext.getPackageName());
            String[] ques = mContext.getResources().getStringArray(question);
            int answer = mContext.getResources().getIdentifier("help_a_" + (i + 1), "array", mContext.getPackageName());
            String[] answ = mContext.getResources().getStringArray(answer);
            // Answers pair with questions by index; an answer array shorter than its question
            // array throws ArrayIndexOutOfBoundsException. Two equal questions in one section
            // share one map entry, the later answer winning.
            for (int j = 0; j < ques.length; j++) {
                maps.put(ques[j], answ[j]);
            }
            // Two sections with the same title overwrite each other in both maps, while mKeys
            // still lists both.
            mDatas.put(mKeys[i], maps);
            mQuestions.put(mKeys[i], ques);
        }
    }

    /**
     * 获取分组的个数
     */
    @Override
    public int getGroupCount() {
        return mKeys.length;
    }

    /**
     * 获取指定分组中的子选项的个数
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts the question array rather than the answer map, so repeated questions still get
        // their own rows.
        return mQuestions.get(mKeys[groupPosition]).length;
    }

    /**
     * 获取指定的分组数据
     */
    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    /**
     * 获取指定分组中的指定子选项数据
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    /**
     * 获取指定分组的ID
     */
    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    /**
     * 获取子选项的ID
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    /**
     * 分组和子选项是否持有稳定的ID, 就是说底层数据的改变会不会影响到它们
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * 获取显示指定分组的视图
     *
     * @param groupPosition 组位置
     * @param isExpanded    该组是展开状态还是伸缩状态
     * @param convertView   重用已有的视图对象
     * @param parent        返回的视图对象始终依附于的视图组
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_help_group, null);
            holder = new GroupViewHolder();
            holder.mCbCheck = (TextView) convertView.findViewById(R.id.cb_help);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // setActivated carries the expanded flag into the view's activated state, which state-list
        // drawables in the row can match.
        holder.mCbCheck.setActivated(isExpanded);
        holder.mCbCheck.setText(mKeys[groupPosition]);
        return convertView;
    }


    /**
     * 获取一个视图对象，显示指定组中的指定子元素数据。
     *
     * @param groupPosition 组位置
     * @param childPosition 子元素位置
     * @param isLastChild   子元素是否处于组中的最后一个
     * @param convertView   重用已有的视图(View)对象
     * @param parent        返回的视图(View)对象始终依附于的视图组
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_help_group_child, null);
            holder = new ChildViewHolder();
            holder.mTvHelpTitle = (TextView) convertView.findViewById(R.id.tv_help_child_title);
            holder.mTvHelpContent = (TextView) convertView.findViewById(R.id.tv_help_content);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        Map<String, String> map = mDatas.get(mKeys[groupPosition]);
        // The question is taken by position from mQuestions, then used as the key into the
        // section's answer map.
        holder.mTvHelpTitle.setText(mQuestions.get(mKeys[groupPosition])[childPosition]);
        holder.mTvHelpContent.setText(map.get(mQuestions.get(mKeys[groupPosition])[childPosition]));
        return convertView;
    }

    /**
     * 指定分组中的指定子选项是否可选
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    private class ChildViewHolder {
        TextView mTvHelpTitle;
        TextView mTvHelpContent;
    }

    private class GroupViewHolder {
        TextView mCbCheck;
    }
}
