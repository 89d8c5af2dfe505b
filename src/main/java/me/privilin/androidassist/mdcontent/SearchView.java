/*
 * Compound search bar: every constructor inflates view_search into this LinearLayout and keeps
 * references to its EditText and ImageView. getHintText and setHintText read and replace the
 * EditText's actual text, not its hint.
 */
package me.privilin.androidassist.mdcontent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import me.privilin.androidassist.R;

public class SearchView extends LinearLayout {
    private EditText et_search;
    private ImageView iv_search;

    public SearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public SearchView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Inflating with this as root attaches the layout's views to this view, so findViewById on the
     * result searches them.
     */
    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_search, this);
        et_search = (EditText) view.findViewById(R.id.et_search);
        iv_search = (ImageView) view.findViewById(R.id.iv_search);
    }

    public String getHintText() {
        return et_search.getText().toString();
    }

    public void setHintText(String hintText) {
        et_search.setText(hintText);
    }

    /**
     * Callback that receives the search text as a string.
     */
    public interface onSearchButtonClick {
        void onClick(String text);
    }
}
