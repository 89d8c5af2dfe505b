/*
 * Shows one category from a list of ClassifyBean entries: a row of sub-category labels above an
 * AppListView built with code 1004. The list starts filtered by the parent id with a leading minus
 * sign. Clicking a label highlights it and reloads the list for that sub-category, or for the
 * parent again on the leading "all" label. Lifecycle calls are forwarded to the inner list, which
 * registers unzip on show and unregisters it on hide or switch.
 */
package me.privilin.androidassist.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import me.privilin.androidassist.R;
import me.privilin.androidassist.bean.ClassifyBean;
import me.privilin.androidassist.bean.ClassifyChildBean;
import me.privilin.androidassist.ui.base.BaseContentView;

public class ClassifyListChildView extends BaseContentView {
	private LinearLayout fenlei_linear;
	private LinearLayout fenleilist_linear;
	
	private AppListView listView;
	
	private int code=0;
	private String parentId;
	private ArrayList<ClassifyBean> list;
	
	/**
	 * initViews is called here, after code and list are set, because it reads both; code must be a
	 * valid index into list.
	 */
	public ClassifyListChildView(Context context,int code,ArrayList<ClassifyBean> list) {
		super(context);
		this.code=code;
		this.list=list;
		View view=super.getView();
		initViews(view);
	}
	
	@Override
	public void initViews(View view) {
		// With a null list no views are built.
		if(this.list!=null){
			ClassifyBean bean=this.list.get(this.code);
			// E.g. parent id 12 gives the filter "-12", which is also the filter the leading "all"
			// label restores.
			this.parentId="-"+bean.getParentId();
			
			this.fenlei_linear=(LinearLayout)view.findViewById(R.id.fenlei_linear);
			this.fenleilist_linear = (LinearLayout)view.findViewById(R.id.fenleilist_linear);
			
			this.listView = new AppListView(context,1004);
			this.fenleilist_linear.addView(listView.getView());
			
			this.listView.setSpecialId(parentId);
			// Loads the parent-filtered list at once, matching the highlight that setChildLinear
			// gives label 0.
			this.listView.onShow();
			this.listView.registUnzip();
			
			this.setChildLinear(bean);
		}
	}


	@Override
	public View createContentView(LayoutInflater li) {
		return li.inflate(R.layout.classify_detail_view, null);
	}

	@Override
	public void onShow() {
		this.listView.onShow();
		this.listView.registUnzip();
	}

	@Override
	public void onPageRefresh() {
		this.listView.onUIRefresh();
	}

	@Override
	public void onHidden() {
		this.listView.onHidden();
		this.listView.unRegistUnzip();
	}

	@Override
	public void onSwitch() {
		this.listView.onSwitch();
		this.listView.unRegistUnzip();
	}

	@Override
	public void handlerMessage(Message msg) {}
	
	private void setChildLinear(ClassifyBean bean){
		final ArrayList<ClassifyChildBean> childBeans = new ArrayList<ClassifyChildBean>();
		final ArrayList<TextView> list_textViews=new ArrayList<TextView>();
		// A name-only entry goes first, so label 0 stands for the whole parent category and never
		// reads a child id.
		ClassifyChildBean c=new ClassifyChildBean();
		c.setName("全部");
		childBeans.add(c);
		childBeans.addAll(bean.getChilds());
		LayoutInflater lf = LayoutInflater.from(context); 
		for(int i=0;i<childBeans.size();i++){
			View childView=lf.inflate(R.layout.classift_detail_item, null);
			TextView tv_third_menu_text=(TextView)childView.findViewById(R.id.tv_third_menu_text);
			tv_third_menu_text.setTextColor(context.getResources().getColor(R.color.main_app_name_color));
			// A label whose entry throws is hidden and left out of list_textViews, but its row is
			// still added to the layout.
			try{
				c = childBeans.get(i);
				tv_third_menu_text.setText(c.getName());
				list_textViews.add(tv_third_menu_text);
			}catch(Exception e){
				tv_third_menu_text.setVisibility(View.GONE);
			}
			this.fenlei_linear.addView(childView);
		}
		
		for(int i=0;i<list_textViews.size();i++){
			final int textFlag=i;
			list_textViews.get(i).setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// Single selection: the clicked label gets the highlight background and opaque
					// white text, and stops taking clicks so it cannot reload itself; all others
					// are reset and made clickable.
					for(int j=0;j<list_textViews.size();j++){
						if(textFlag!=j){
							list_textViews.get(j).setBackgroundResource(0);
							list_textViews.get(j).setTextColor(context.getResources().getColor(R.color.main_app_name_color));
							list_textViews.get(j).setClickable(true);
						}else{
							list_textViews.get(j).setBackgroundResource(R.drawable.bg_classify_l2);
							list_textViews.get(j).setTextColor(Color.argb(255, 255, 255, 255));
							list_textViews.get(j).setClickable(false);
						}
					}
					
					// Label 0 restores the parent filter; label i uses childBeans.get(i).getId(),
					// so the first real child sits at index 1.
					if(textFlag!=0){
						listView.setSpecialId(childBeans.get(textFlag).getId());
					}else{
						listView.setSpecialId(parentId);
					}
					// Both run on every click, after the new filter is set.
					listView.onLoad();
					listView.onShow();
				}
			});
		}
		// The initial selection is label 0, in line with the parent filter set in initViews.
		list_textViews.get(0).setBackgroundResource(R.drawable.bg_classify_l2);
		list_textViews.get(0).setTextColor(Color.argb(255, 255, 255, 255));
		list_textViews.get(0).setClickable(false);
	}

}
