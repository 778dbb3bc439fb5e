/*
 * Shows every comment for a product together with the comment count, the overall score and a row
 * of star icons, all read from the intent that opened the screen. onCreate runs initview first
 * because initData writes into the fields that initview fills. initData then builds the star icons
 * into scoreGroup and hands the comment list to a ProductCommentListAdapter.
 */
package com.zj.foot_city.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zj.foot_city.R;
import com.zj.foot_city.adapter.ProductCommentListAdapter;
import com.zj.foot_city.obj.Comment;

import java.util.ArrayList;
import java.util.List;

/**
 * @category购物评价列表界面
 */
public class AllCommentActivity extends Activity {

	private TextView tvCount;
	private TextView tvNum;
	private ViewGroup scoreGroup;
	private ListView lvData;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.listview);
		initview();
		initData();

	}
	@SuppressWarnings("unchecked")
	private void initData(){
		List<Comment> comments=(ArrayList<Comment>)this.getIntent().getSerializableExtra("comments");
		tvCount.setText(comments.size()+"");
		
		double score=this.getIntent().getDoubleExtra("allScore", 0);
		// Rounds to one decimal place: 4.26 becomes 42.6, rounds to 43 and ends as 4.3. Anything
		// above 5 is then capped at 5.
		score=(Math.round(score*10))/10.0;
		if (score>5)
			score=5;
		tvNum.setText(score+"");

		// 以下处理评论信息中的星级颜色
		// 是否为完整星数
		boolean isAll;
		int size;
		// A fractional score needs one extra icon. For example, 4.3 gives five icons, the first
		// four full and the last drawn with comment_score_ban_icon, while 4.0 gives four full
		// icons.
		if (score % 1 == 0) {
			isAll = true;
			size = (int) score;
		} else {
			isAll = false;
			size = (int) score + 1;
		}

		ImageView[] tips = new ImageView[size];

		// A score of 0 yields no icons, so the empty score row is hidden instead of left blank.
		if (size < 1) {
			scoreGroup.setVisibility(View.GONE);
		}

		for (int i = 0; i < tips.length; i++) {
			ImageView imageView = new ImageView(this);
			// Each icon is 40 by 40 in raw pixels, the unit LinearLayout.LayoutParams takes.
			imageView.setLayoutParams(new LinearLayout.LayoutParams(40, 40));
			tips[i] = imageView;
			if (isAll) {
				tips[i].setBackgroundResource(R.drawable.comment_score_icon);
			} else {
				if (i < tips.length - 1) {
					tips[i].setBackgroundResource(R.drawable.comment_score_icon);
				} else {
					tips[i]
							.setBackgroundResource(R.drawable.comment_score_ban_icon);
				}
			}
			scoreGroup.addView(imageView);
		}
	
		ProductCommentListAdapter adapter=new ProductCommentListAdapter(this,comments);
		lvData.setAdapter(adapter);
	}
	
	
	private void initview(){
		Button btnBlank = (Button) findViewById(R.id.btn_Left);		
		TextView tvTitle=(TextView)this.findViewById(R.id.tv_title);	
		
		tvTitle.setText(this.getResources().getString(R.string.comment));
			
		btnBlank.setBackgroundResource(R.drawable.btn_black);
	
		
		btnBlank.setOnClickListener(new btnClick());
		
		RelativeLayout rlComment=(RelativeLayout)this.findViewById(R.id.rl_comment);
		rlComment.setVisibility(View.VISIBLE);
		
		tvCount=(TextView)this.findViewById(R.id.product_details_tvCommentCount);
		tvNum=(TextView)this.findViewById(R.id.product_details_tvCommentNum);
		scoreGroup=(ViewGroup)this.findViewById(R.id.product_details_lyScore);
		lvData=(ListView)this.findViewById(R.id.lv_data);
	}
	
	/**
	 * Only the back button is given this listener, and it just closes the screen.
	 */
	class btnClick implements View.OnClickListener {

		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.btn_Left:
				AllCommentActivity.this.finish();
				break;

			}
		}

	}
}
