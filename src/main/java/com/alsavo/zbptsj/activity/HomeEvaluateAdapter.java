/*
 * Binds merchant reviews to list rows, with one map per review, showing the nickname, review time,
 * comment text and reply. Each row's reply button opens HomeEvaluateReply with that review's
 * m_e_id. Rows are recycled through a Holder kept in the view tag.
 */
package com.alsavo.zbptsj.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.alsavo.zbptsj.R;

import java.util.ArrayList;
import java.util.Map;

// 我的内容  商家评价
public class HomeEvaluateAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Map<String, String>> list;

    /**
     * Keeps the caller's list by reference rather than copying it.
     */
    public HomeEvaluateAdapter(ArrayList<Map<String, String>> list, Context context) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the review map.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A new row is inflated and its Holder filled by ViewUtils.inject only when no view is
        // being recycled; recycled rows reuse the Holder from their tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(context, R.layout.item_home_evaluate, null);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // The listener is set on every bind so that a recycled row opens the reply screen for its
        // current position, not the one it was first built for.
        holder.tv_evaluate_four.setOnClickListener(new View.OnClickListener() {// 回复评论
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, HomeEvaluateReply.class);
                intent.putExtra("m_e_id", list.get(position).get("m_e_id"));// 回复评论需要的ID
                context.startActivity(intent);
            }
        });


        System.out.println("输出啊啊啊啊啊"+list.get(position).get("reply"));
        // Set on every bind so that a recycled row does not keep another review's reply; a review
        // without a reply key shows empty text.
        holder.tv_evaluate_six.setText(list.get(position).get("reply"));


        holder.tv_evaluate_one.setText(list.get(position).get("nickname"));//用户昵称
        holder.tv_evaluate_two.setText(list.get(position).get("create_time"));// 用户评论时间
        holder.tv_evaluate_three.setText(list.get(position).get("comment"));// 评论内容

        return convertView;
    }

    private class Holder {

        @ViewInject(R.id.tv_evaluate_one)
        private TextView tv_evaluate_one;// 用户昵称

        @ViewInject(R.id.tv_evaluate_two)
        private TextView tv_evaluate_two;// 评论时间

        @ViewInject(R.id.im_mine_shop_logo)
        private ImageView im_mine_shop_logo;// 商家logo

        @ViewInject(R.id.tv_evaluate_three)
        private TextView tv_evaluate_three;// 评论内容

        @ViewInject(R.id.tv_evaluate_four)
        private TextView tv_evaluate_four;// 去回复

        @ViewInject(R.id.tv_evaluate_six)
        private TextView tv_evaluate_six;// 回复

    }
}
