/*
 * Adapts a list of ClassifyBean groups into list rows, each showing the group's icon and name
 * followed by its child categories laid out four to a row. getView builds every row from scratch:
 * it inflates the group layout, loads the group icon through NetRequestService, then inflates one
 * sub-row layout per four children and fills the cells in order. Every clickable cell, including
 * the group's header view, goes through setOnClick, which opens ClassifyDetailActivity with the
 * whole group and a position flag: 0 for the header and 1, 2, 3 and so on for the children in
 * display order.
 */
package me.privilin.androidassist.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;

import me.privilin.androidassist.R;
import me.privilin.androidassist.bean.ClassifyBean;
import me.privilin.androidassist.bean.ClassifyChildBean;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.mdcontent.classifymodule.ClassifyDetailActivity;
import me.privilin.androidassist.net.NetRequestService;

/**
 * 
 * 分类adapter
 */
public class NewClassiftAdapter extends BaseAdapter
{


    /**
     * Backing list of groups; the constructor replaces this initial empty list with the caller's
     * list, so getCount and getItem read whatever that list holds at the time they are called.
     */
    private ArrayList<ClassifyBean> app_list = new ArrayList<ClassifyBean>();

    private Context mContext;

    private static final String TAG = "NewClassiftAdapter";

    private int code = 0;

    /**
     * Keeps the passed list itself rather than a copy, so items the caller adds later appear once
     * notifyDataSetChanged is called.
     */
    public NewClassiftAdapter(Context context, ArrayList<ClassifyBean> list,
            int code)
    {
        this.mContext = context;
        this.app_list = list;
        this.code = code;

    }

    public int getCode()
    {
        return code;
    }

    public void setCode(int code)
    {
        this.code = code;
    }

    @Override
    public int getCount()
    {
        return app_list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return app_list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so an id follows the slot, not the group, when the list
        // is reordered.
        return position;
    }

    /**
     * pView is never reused; since child rows are appended to ll_classify with addView, a reused
     * view would still hold the previous group's rows, so a fresh layout is inflated on each call.
     */
    @Override
    public View getView(int pPosition, View pView, ViewGroup pParent)
    {

        // 父布局
        View _view = LayoutInflater.from(mContext).inflate(
                R.layout.newclassify_item, null);

        // 子布局父布局
        LinearLayout _wrapperViewGroup = (LinearLayout) _view
                .findViewById(R.id.ll_classify);

        // 二级目录第一个子条目
        LinearLayout _headView = (LinearLayout) _view
                .findViewById(R.id.ll_classify_all);

        // 头部名字

        TextView _title = (TextView) _view.findViewById(R.id.title);

        // 组图标
        ImageView _groupImage = (ImageView) _view.findViewById(R.id.group_img);

        // 子分类列表
        ArrayList<ClassifyChildBean> _childList = app_list.get(pPosition)
                .getChilds();

        String _titleText = app_list.get(pPosition).getName();

        _title.setText(_titleText);

        int _lastRowCount;
        int _row;

        // 二级分类的图标
        String _imageUrl = app_list.get(pPosition).getIconUrl();
        _groupImage.setTag(_imageUrl);
        NetRequestService.requestImage(_imageUrl, ImageLoader.getImageListener(
                _groupImage, R.drawable.icon_default, R.drawable.icon_default),
                0, 0);
        
    
        // The header view opens the detail screen with flag 0, ahead of the children, whose flags
        // start at 1.
        setOnClick(_headView, app_list.get(pPosition), _titleText, 0);

        // 二级列表的行数，每行4个
        _lastRowCount = _childList.size() % 4;
        // Rounds the child count up to whole rows of four: 7 children give 7 % 4 = 3 and 7 / 4 + 1
        // = 2 rows, 8 children give 0 and 8 / 4 = 2 rows, and an empty list gives 0 rows, so the
        // loop below adds nothing.
        if (_lastRowCount == 0)
        {
            _row = _childList.size() / 4;
        } else
        {
            _row = _childList.size() / 4 + 1;
        }

        // j: 子分类下标; count: 点击传递的子分类序号，从1开始
        int j = 0, count = 1;
        // Each pass inflates one four-cell sub-row and adds it to the wrapper before filling it; j
        // walks the child list and count rises once per filled cell, so the flag sent on click
        // matches the child's 1-based position.
        for (int i = 0; i < _row; i++)
        {

            View _itemView = LayoutInflater.from(mContext).inflate(
                    R.layout.second_classify_item, null);

            TextView _textViewOne = (TextView) _itemView
                    .findViewById(R.id.tv_second_classify_one);
            TextView _textViewTwo = (TextView) _itemView
                    .findViewById(R.id.tv_second_classify_two);
            TextView _textViewThree = (TextView) _itemView
                    .findViewById(R.id.tv_second_classify_three);
            TextView _textViewFour = (TextView) _itemView
                    .findViewById(R.id.tv_second_classify_four);

            ImageView _divideImageOne = (ImageView) _itemView
                    .findViewById(R.id.iv_classify_line_one);
            ImageView _divideImageTwo = (ImageView) _itemView
                    .findViewById(R.id.iv_classify_line_two);
            ImageView _divideImageThree = (ImageView) _itemView
                    .findViewById(R.id.iv_classify_line_three);

            // 动态分割线
            ImageView _divideLine = new ImageView(mContext);
            _divideLine.setImageResource(R.drawable.list_line);
            LinearLayout.LayoutParams _lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // LayoutParams margins are raw pixels, not dp.
            _lp.leftMargin = 20;
            _lp.rightMargin = 20;
            _divideLine.setLayoutParams(_lp);

            _wrapperViewGroup.addView(_itemView);

            // Only the last row can be partial; _lastRowCount picks how many of its cells are
            // filled, and 0 means the child count was a multiple of four, so the last row is full.
            if (i == _row - 1)
            {

                // With 7 children this branch runs on the second row, filling cells with child
                // indices 4 to 6 and flags 5 to 7, then hiding the fourth cell and the divider
                // before it.
                if (_lastRowCount == 3)
                {
                    
                    setOnClick(_textViewOne,  app_list.get(pPosition), _titleText, count++);
                    _textViewOne.setText(_childList.get(j).getName());
                    j++;
                    setOnClick(_textViewTwo,  app_list.get(pPosition), _titleText, count++);
                    _textViewTwo.setText(_childList.get(j).getName());
                    j++;
                    setOnClick(_textViewThree,  app_list.get(pPosition), _titleText, count++);
                    _textViewThree.setText(_childList.get(j).getName());
                    j++;
                    _textViewFour.setVisibility(View.GONE);
                    _divideImageThree.setVisibility(View.GONE);
                } else if (_lastRowCount == 2)
                {

                    // Two leftover children: cells three and four and the two dividers in front of
                    // them are hidden.
                    setOnClick(_textViewOne, app_list.get(pPosition), _titleText, count++);
                    _textViewOne.setText(_childList.get(j).getName());
                    j++;
                    setOnClick(_textViewTwo, app_list.get(pPosition), _titleText, count++);
                    _textViewTwo.setText(_childList.get(j).getName());
                    j++;
                    _textViewThree.setVisibility(View.GONE);
                    _textViewFour.setVisibility(View.GONE);
                    _divideImageThree.setVisibility(View.GONE);
                    _divideImageTwo.setVisibility(View.GONE);

                } else if (_lastRowCount == 1)
                {
                    // One leftover child: only the first cell stays visible and all three dividers
                    // are hidden.
                    setOnClick(_textViewOne, app_list.get(pPosition), _titleText, count++);
                    _textViewOne.setText(_childList.get(j).getName());
                    j++;
                    _textViewTwo.setVisibility(View.GONE);
                    _textViewThree.setVisibility(View.GONE);
                    _textViewFour.setVisibility(View.GONE);
                    _divideImageThree.setVisibility(View.GONE);
                    _divideImageTwo.setVisibility(View.GONE);
                    _divideImageOne.setVisibility(View.GONE);
                } else
                {

                    // Full last row: all four cells are filled and nothing is hidden, but no
                    // divider line is appended after it.
                    setOnClick(_textViewOne,  app_list.get(pPosition), _titleText, count++);
                    _textViewOne.setText(_childList.get(j).getName());
                    j++;
                    setOnClick(_textViewTwo, app_list.get(pPosition), _titleText, count++);
                    _textViewTwo.setText(_childList.get(j).getName());
                    j++;
                    setOnClick(_textViewThree, app_list.get(pPosition), _titleText, count++);
                    _textViewThree.setText(_childList.get(j).getName());
                    j++;
                    setOnClick(_textViewFour,  app_list.get(pPosition), _titleText, count++);
                    _textViewFour.setText(_childList.get(j).getName());
                    j++;
                }

            } else
            {
                // Every row before the last holds exactly four children, then the divider line is
                // appended beneath it.
                setOnClick(_textViewOne, app_list.get(pPosition), _titleText, count++);
                _textViewOne.setText(_childList.get(j).getName());
                j++;
                setOnClick(_textViewTwo, app_list.get(pPosition), _titleText, count++);
                _textViewTwo.setText(_childList.get(j).getName());
                j++;
                setOnClick(_textViewThree, app_list.get(pPosition), _titleText, count++);
                _textViewThree.setText(_childList.get(j).getName());
                j++;
                setOnClick(_textViewFour, app_list.get(pPosition), _titleText, count++);
                _textViewFour.setText(_childList.get(j).getName());
                j++;
                _wrapperViewGroup.addView(_divideLine);
            }

        }

        return _view;

    }
    
    
    /**
     * Attaches a listener that captures the group and flag at bind time. FLAG_ACTIVITY_NEW_TASK is
     * set because mContext is only known to be a Context, and starting an activity from a
     * non-Activity context requires that flag. The detail screen receives the whole ClassifyBean
     * under "group" and the cell's position under "flag".
     */
    private void setOnClick(View view, final ClassifyBean classifyBean, final String title, final int flag)
    {
        view.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                Intent intent = new Intent();

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                bundle.putSerializable("group", classifyBean);
                bundle.putInt("flag", flag);
                intent.putExtras(bundle);
                intent.setClass(mContext, ClassifyDetailActivity.class);
                LogUtils.log2Console(TAG, "title=" +classifyBean.getName() + "" + " parentID=" + classifyBean.getParentId());
                mContext.startActivity(intent);
            }
        });
    }

}
