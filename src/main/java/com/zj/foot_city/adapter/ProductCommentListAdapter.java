/*
 * Lists product comments with the user, text and time, plus a row of star icons built at runtime
 * from the numeric score. The score is rounded to one decimal and capped at 5. A whole score shows
 * that many full stars; a fractional one shows its whole part in full stars plus one half star.
 */
package com.zj.foot_city.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zj.foot_city.R;
import com.zj.foot_city.obj.Comment;
import com.zj.foot_city.ui.SelectPicPopupWindow;

import java.util.List;

/**
 * 商品评论列表适配器
 */
public class ProductCommentListAdapter extends BaseAdapter {
    private List<Comment> comment;
    private LayoutInflater inflater;
    private Activity context;
    private SelectPicPopupWindow menuWindow;

    public ProductCommentListAdapter(Activity context, List<Comment> comment) {
        this.comment = comment;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The list must be non-null, as there is no null check here or in getItem.
        return comment.size();
    }

    @Override
    public Object getItem(int position) {
        return comment.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.product_details_comment_item, null);
            holder.tvCommentUser = ((TextView) convertView.findViewById(R.id.product_comment_user));
            holder.tvCommentContent = (TextView) convertView.findViewById(R.id.product_comment_text);
            holder.tvCommentTime = (TextView) convertView.findViewById(R.id.product_comment_time);
            holder.lyCommentScore = (LinearLayout) convertView.findViewById(R.id.product_comment_item_scroe_viewGroup);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvCommentUser.setText(comment.get(position).getCommentUser());
        holder.tvCommentContent.setText(comment.get(position).getCommentText());
        holder.tvCommentTime.setText(comment.get(position).getCommentTime());

        // Math.round(score * 10) / 10.00 keeps one decimal: 3.46 becomes round(34.6) = 35, which
        // becomes 3.5.
        double score = comment.get(position).getCommentNum();

        score = Math.round(score * 10) / 10.00;

        // Scores above 5 are clamped, so at most five icons are drawn.
        if (score > 5) {
            score = 5.00;
        }

        // 非整数分数多显示一个半星
        ImageView[] tips;
        boolean isInt = false;
        // The slot count follows the score: 4.0 gives 4 full stars, 3.5 gives 4 slots with the
        // last one half, and 0.3 gives a single half star.
        if (score % 1 == 0) {
            tips = new ImageView[(int) score];
            isInt = true;
        } else {
            tips = new ImageView[(int) score + 1];
        }

        // A score of 0 leaves no slots and hides the group. Otherwise the icons left by a recycled
        // row are cleared before new ones are added.
        if (tips.length < 1) {
            holder.lyCommentScore.setVisibility(View.GONE);
        } else {
            holder.lyCommentScore.setVisibility(View.VISIBLE);
            holder.lyCommentScore.removeAllViews();
        }

        for (int i = 0; i < tips.length; i++) {
            ImageView imageView = new ImageView(context);
            // Each icon is a new 30×30 ImageView; these sizes are in pixels.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(30, 30);
            imageView.setLayoutParams(lp);
            tips[i] = imageView;
            if (isInt) {
                tips[i].setBackgroundResource(R.drawable.comment_score_icon);
            } else {
                // For a fractional score only the final slot gets the half-star drawable.
                if (i < tips.length - 1) {
                    tips[i].setBackgroundResource(R.drawable.comment_score_icon);
                } else {
                    tips[i].setBackgroundResource(R.drawable.comment_score_ban_icon);
                }
            }
            holder.lyCommentScore.addView(imageView);

        }
        return convertView;
    }

    private class ViewHolder {
        TextView tvCommentUser;
        TextView tvCommentContent;
        TextView tvCommentTime;
        LinearLayout lyCommentScore;
    }

}
