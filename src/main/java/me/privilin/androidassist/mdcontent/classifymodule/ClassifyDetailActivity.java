/*
 * Shows the apps of one category chosen elsewhere, from the ClassifyBean in the "group" extra and
 * the sub-category index in the "flag" extra. onCreate calls getViews, which creates an
 * AppListView, gives it the starting class id and shows it, then setChildLinear builds a grid of
 * sub-category labels, three per row, with "全部" first. Clicking a label highlights it, sets that
 * label's class id on the list and calls onLoad. onResume forwards to onUIRefresh and onDestroy to
 * onHidden on the same list, so the list must exist by then.
 */
package me.privilin.androidassist.mdcontent.classifymodule;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import me.privilin.androidassist.BaseActivity;
import me.privilin.androidassist.R;
import me.privilin.androidassist.applistview.AppListView;
import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.bean.ClassifyBean;
import me.privilin.androidassist.bean.ClassifyChildBean;

public class ClassifyDetailActivity extends BaseActivity {




	private TextView titleText;
	private ImageView left_img;
	private LinearLayout fenlei_linear,fenleilist_linear;
	private AppListView listView;
	private int PAGE = 0;
	private ArrayList<AppBean> applist;

	/**
	 * Starts as "-0" and is replaced in getViews; it is the class id used when the "全部" label is
	 * clicked.
	 */
	private String parentId = "-0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.classiftdetail_activity);
		parentActivity = this;
		// getViews reads the intent, so the "group" extra must be present; with a null bean the
		// call to getParentId fails.
		getViews();
		setParent(findViewById(R.id.main));



	}

	private void getViews() {
		View view = findViewById(R.id.tab_view);
		titleText = ((TextView) view.findViewById(R.id.title));
		left_img = ((ImageView) view.findViewById(R.id.left_img));
		left_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		final ClassifyBean bean = (ClassifyBean) getIntent().getSerializableExtra("group");
		//标记ID第一列为-的为父类ID，非负数为子类ID
		parentId = "-" +bean.getParentId();
		fenlei_linear = ((LinearLayout) findViewById(R.id.fenlei_linear));
		fenleilist_linear = ((LinearLayout) findViewById(R.id.fenleilist_linear));


			 listView = new AppListView(ClassifyDetailActivity.this, this, 1005);
			fenleilist_linear.addView(listView.getView());
			String classId = "" ;
			// Flag 0 means the whole parent category, and flag n ≥ 1 means child n-1 of
			// bean.getChilds(). That child is label n in the grid, because "全部" takes index 0:
			// flag 2 picks getChilds().get(1), which is the third label.
			int classflag = getIntent().getIntExtra("flag", 0);
			if(classflag == 0){
				classId = "-" +bean.getParentId();//标记ID第一列为-的为父类ID，非负数为子类ID
			}else {
				classId =  ((ClassifyChildBean)bean.getChilds().get(classflag-1)).getId();
			}

		titleText.setText(bean.getName());
		// The class id is set before onShow so that the first load already uses the selected
		// category; setChildLinear then highlights the label at the same flag index.
		listView.setClassId(classId);
		listView.onShow();
		setChildLinear(bean,getIntent().getIntExtra("flag", 0));
		Log.e("kiki", "执行一次");
	}

	private void setChildLinear(final ClassifyBean bean,int flag) {
		final ArrayList<TextView> list_textViews = new ArrayList<TextView>();
		// A placeholder child named "全部", with no id set, is put first so grid index and flag line
		// up; clicks on it use parentId instead of its id.
		ArrayList<ClassifyChildBean> childBeans = new ArrayList<ClassifyChildBean>();
		ClassifyChildBean childBean = new ClassifyChildBean();
		childBean.setName("全部");
		childBeans.add(childBean);
		childBeans.addAll(bean.getChilds());
		// Rounds the item count up to whole rows of three: 5 items give 5/3+1 = 2 rows, and 6
		// items give exactly 2.
		int line;//条目数
		if (childBeans.size() % 3 == 0) {
			line = childBeans.size() / 3;
		} else {
			line = childBeans.size() / 3 + 1;
		}
		for(int i=0;i<line;i++){
			View childView = LayoutInflater.from(ClassifyDetailActivity.this).inflate(R.layout.classift_detail_item, null);
			TextView textView1 = (TextView) childView.findViewById(R.id.textView1);
			TextView textView2 = (TextView) childView.findViewById(R.id.textView2);
			TextView textView3 = (TextView) childView.findViewById(R.id.textView3);
			ImageView img_1 = (ImageView)childView.findViewById(R.id.imageView1);
			ImageView img_2 = (ImageView)childView.findViewById(R.id.imageView2);
			// Cells are filled in order until childBeans.get runs past the end, and the exception
			// then hides the unused cells of the last row. With 5 items, row 1 reads indices 3 and
			// 4 and fails at 5. Then i*3+1 = 4 is not 5, so only the third cell and img_2 are
			// hidden. With 4 items, index 4 fails and 4 == size, so both later cells and both
			// images are hidden.
			try {
				textView1.setText(childBeans.get(i*3 + 0).getName());

				// Labels are added in the same order as childBeans, so a label's position in
				// list_textViews is its index in childBeans.
				list_textViews.add(textView1);
				textView2.setText(childBeans.get(i*3 + 1).getName());
				list_textViews.add(textView2);
				textView3.setText(childBeans.get(i*3 +2).getName());
				list_textViews.add(textView3);
			}catch (Exception e){
				int index = i*3 +1;
				if(index == childBeans.size()){
					textView2.setVisibility(View.GONE);
					img_1.setVisibility(View.GONE);

					textView3.setVisibility(View.GONE);
					img_2.setVisibility(View.GONE);
				}else{
					textView3.setVisibility(View.GONE);
					img_2.setVisibility(View.GONE);
				}

			}


			fenlei_linear.addView(childView);

		}
		// setCompoundDrawables draws a drawable within its own bounds, so the bounds are set here
		// to the minimum size; without them the icons would not show.
		final Drawable selectedDrawable =  getResources().getDrawable(R.drawable.title_selected);
		final Drawable unselectedDrawable =  getResources().getDrawable( R.drawable.title_unselected);
		selectedDrawable.setBounds(0, 0, selectedDrawable.getMinimumWidth(), selectedDrawable.getMinimumHeight()); //设置边界
		unselectedDrawable.setBounds(0, 0, unselectedDrawable.getMinimumWidth(), unselectedDrawable.getMinimumHeight()); //设置边界
		for(int i=0;i<list_textViews.size();i++){
			// Copies i into a final local so that each listener keeps its own label index.
			final int textFlag = i;
			list_textViews.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					for (int j=0;j< list_textViews.size();j++){
						TextView nTextView = list_textViews.get(j);
						if(textFlag != j){
							nTextView.setTextColor(getResources().getColor(R.color.list_item_name_text));
							nTextView.setCompoundDrawables(unselectedDrawable, null, null, null);
						}else{
							nTextView.setTextColor(getResources().getColor(R.color.title_background));

							nTextView.setCompoundDrawables(selectedDrawable, null, null, null);
						}

					}
					// Index 0 is the "全部" placeholder, whose id was never set.
					if(textFlag != 0){//非全部
					listView.setClassId(childBeans.get(textFlag).getId());
					}else{
						listView.setClassId(parentId);//全部时取父类ID
					}
					listView.onLoad();
				}
			});
		}
		// Gives the starting label the selected look; flag must be lower than the label count, or
		// get throws.
		list_textViews.get(flag).setTextColor(getResources().getColor(R.color.title_background));

		list_textViews.get(flag).setCompoundDrawables(selectedDrawable, null, null, null);


	}



	@Override
	protected void onResume() {
		super.onResume();
		// Asks the list to refresh its UI each time the activity returns to the foreground.
		listView.onUIRefresh();
	}


	@Override
	protected void onDestroy() {
		// Calls onHidden on the list before the activity is torn down.
		listView.onHidden();
		super.onDestroy();
	}
}
