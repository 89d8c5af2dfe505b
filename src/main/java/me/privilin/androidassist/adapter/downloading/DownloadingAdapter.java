/*
 * Backs a list of in-progress downloads held in a shared CopyOnWriteArrayList of AppBean, binding
 * each row's icon, name, size text and a NewBtnState-driven button. A delete mode, switched with
 * setDelete, replaces every row's button area with a delete label. Tapping that label deletes the
 * download through ManageDownUtil on a worker thread. On success a Message carries the AppBean to
 * a Handler, which removes the package from the DownloadingList singleton and redraws the list.
 */
package me.privilin.androidassist.adapter.downloading;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;

import java.util.concurrent.CopyOnWriteArrayList;

import me.privilin.androidassist.R;
import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.mdcontent.managermodule.impl.bean.DownloadList;
import me.privilin.androidassist.mdcontent.managermodule.impl.bean.DownloadingList;
import me.privilin.androidassist.mdcontent.managermodule.impl.downutil.AppStateUtil;
import me.privilin.androidassist.mdcontent.managermodule.impl.downutil.ManageDownUtil;
import me.privilin.androidassist.mdcontent.managermodule.impl.downutil.NewBtnState;
import me.privilin.androidassist.net.NetRequestService;

/**
 * 正在下载的适配器
 *
 */
public class DownloadingAdapter extends BaseAdapter {

    private static final String TAG = "DownloadingAdapter";
    /**
     * The constructor replaces this with the caller's list, and every count and lookup reads it
     * live. Items the caller adds or removes therefore show after the next notifyDataSetChanged.
     */
    private CopyOnWriteArrayList<AppBean> app_list = new CopyOnWriteArrayList<AppBean>();

    private Context mContext;
    /**
     * getView reads this for each row, so after setDelete the caller must call
     * notifyDataSetChanged before visible rows switch between the delete label and the button.
     */
    private boolean delete = false;
    private Activity activity;

    public DownloadingAdapter(Context mContext, Activity activity, CopyOnWriteArrayList<AppBean> app_list) {
        super();
        this.mContext = mContext;
        this.app_list = app_list;
        this.activity = activity;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    @Override
    public int getCount() {
        LogUtils.log2Console(TAG, "*******count" + app_list.size());
        return app_list.size();
    }

    @Override
    public Object getItem(int position) {
        return app_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever an earlier item is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;

        final ViewHolder holder;
        if (convertView != null) {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();

        } else {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.downloading_item, null);
            holder.titleText = (TextView) view.findViewById(R.id.title_text);
            holder.progressBar = (ProgressBar) view.findViewById(R.id.bar);
            holder.downText = (TextView) view.findViewById(R.id.loading_text);
            holder.iconImg = (ImageView) view.findViewById(R.id.icon_img);
            holder.deleteText = (TextView) view.findViewById(R.id.delete);
            holder.btnView = view.findViewById(R.id.down_btn_view);
            view.setTag(holder);
        }

        final AppBean appBean = app_list.get(position);
        // The ImageView is tagged with the current URL before the request. The default icon shows
        // while the image loads and again if the request fails.
        holder.iconImg.setTag(appBean.getImgUrl());
        NetRequestService.requestImage(appBean.getImgUrl(), ImageLoader.getImageListener(holder.iconImg, R.drawable.icon_default, R.drawable.icon_default), 0, 0);
        holder.titleText.setText(appBean.getName());

        AppStateUtil appStateUtil = new AppStateUtil(mContext);
        appStateUtil.getFileExist(appBean.getPackageName());
        final AppStateUtil appStateUtil1 = new AppStateUtil(mContext);
        final ManageDownUtil manageDownUtil = new ManageDownUtil(mContext);
        final String packName = appBean.getPackageName();
        // Both visibilities are set on every bind, because a recycled row may come from the other
        // mode.
        if (delete) {
            holder.deleteText.setVisibility(View.VISIBLE);
            holder.btnView.setVisibility(View.GONE);
        } else {
            holder.deleteText.setVisibility(View.GONE);
            holder.btnView.setVisibility(View.VISIBLE);
        }
        // A new listener is set on each bind, capturing this row's position, AppBean and package
        // name, so a recycled view acts on its current item.
        holder.deleteText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, position + " ", Toast.LENGTH_SHORT).show();
                // downloadingDelete runs off the UI thread. Only a true result posts the AppBean
                // to handler; a false result leaves the row as it is.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        if (manageDownUtil.downloadingDelete(packName)) {
                            Message msg = Message.obtain();
                            msg.obj = appBean;
                            handler.sendMessage(msg);

                        }

                    }
                }).start();
            }
        });
        // Shows a placeholder of zero bytes over the full size, "0.00B/" followed by getAppSize(),
        // set before downText is handed to the NewBtnState below.
        holder.downText.setText("0.00B" + "/" + appBean.getAppSize());



        NewBtnState newBtnState = new NewBtnState(mContext, appBean);


        LogUtils.log2Console(TAG, "url=" + appBean.getDownloadUrl());
        newBtnState.setBtnStyle(NewBtnState.DOWNLOAD_MANAGER_STYLE);
        // The NewBtnState is stored on btnView before setBtnState, so the button's state object
        // can be read back from the view.
        holder.btnView.setTag(newBtnState);
        newBtnState.setBtnState(holder.btnView, holder.progressBar, holder.downText);
        return view;
    }

    /**
     * Created without an explicit Looper, so it binds to the thread that constructs the adapter,
     * and handleMessage runs there. The list change and notifyDataSetChanged therefore stay off
     * the delete worker thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AppBean appBean = (AppBean) msg.obj;
            //正在下载的列表移除结束下载的control
            DownloadingList list = DownloadingList.getInstance(mContext);
            list.removeApp(appBean.getPackageName());
            notifyDataSetChanged();
        }
    };

}
