/*
 * Shows a bottom dialog with a five-column grid of five share targets. When one is tapped, it
 * closes the dialog and passes the page's title and url to the matching QQ or WeChat share call,
 * or copies the url to the clipboard. The helper is its own item click listener and is also passed
 * to the QQ calls as their IUiListener. execute must run before any tap, because onItemClick
 * dismisses the dialog that execute creates.
 */
package app.core.main.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

import app.adapter.ShareAdapter;
import app.list.base.BaseListAdapter;
import app.list.base.BaseViewHolder;
import app.toast.ToastUtil;
import app.velvenor.QqShare;
import app.velvenor.WxShare;

import com.tencent.tauth.IUiListener;
import com.zenvivo.velvenor.R;
import com.zenvivo.velvenor.entity.ShareItem;

/**
 * FileName: ShareHelper
 * 分享面板：QQ、QQ空间、微信、朋友圈、复制链接
 */
public final class ShareHelper implements BaseListAdapter.OnItemClickListener<ShareItem>, IUiListener {
    public final Activity activity;
    public final String url;
    public final String title;
    //QQ 分享所在的页面
    public final Activity shareActivity;
    public Dialog dialog;

    public ShareHelper(Activity activity, WebView webView, String url, String title, Activity shareActivity) {
        this.activity = activity;
        this.url = url;
        this.title = title;
        this.shareActivity = shareActivity;
    }

    public void execute() {
        ShareAdapter adapter = new ShareAdapter(activity);
        adapter.setDataSource(Arrays.asList(
                new ShareItem(ShareItem.ShareType.QQ, R.drawable.ic_share_qq, "QQ"),
                new ShareItem(ShareItem.ShareType.QZONE, R.drawable.ic_share_qzone, "QQ空间"),
                new ShareItem(ShareItem.ShareType.WECHAT, R.drawable.ic_share_wechat, "微信"),
                new ShareItem(ShareItem.ShareType.WECHAT_MOMENTS, R.drawable.ic_share_moments, "朋友圈"),
                new ShareItem(ShareItem.ShareType.COPY_LINK, R.drawable.ic_share_link, "复制链接")));
        adapter.setOnItemClickListener(this);
        RecyclerView recyclerView = new RecyclerView(activity);
        // Five columns for five items keep every target on a single row.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 5));
        recyclerView.setAdapter(adapter);

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(recyclerView);
        Window window = dialog.getWindow();
        // Pinned to the bottom at full width and only as tall as the grid; this is set after
        // setContentView and before show.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    @Override
    public void onItemClick(BaseViewHolder viewHolder, int position, ShareItem item) {
        // Dismissed first, so the sheet closes whichever target was chosen and whether or not
        // sharing then succeeds.
        dialog.dismiss();
        boolean shared;
        switch (item.shareType) {
            case QQ:
                shared = QqShare.getInstance().shareToQq(shareActivity, title, url, this);
                break;
            case QZONE:
                shared = QqShare.getInstance().shareToQqWithImage(shareActivity, title, url, this);
                break;
            case WECHAT:
                // The WeChat chat share checks that WeChat is installed and counts as failed when
                // it is not; the moments case relies only on the share call's return value.
                shared = WxShare.getInstance().isWxInstalled() && WxShare.getInstance().shareWebpageToSession(url, title);
                break;
            case WECHAT_MOMENTS:
                shared = WxShare.getInstance().shareWebpageToTimeline(url, title);
                break;
            // COPY_LINK, like any type not listed above, lands here. It puts the url on the
            // clipboard with the title as its label and returns, so the failure toast below never
            // shows for it.
            default:
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText(title, url));
                ToastUtil.makeTextToast(activity, "链接已复制").show();
                return;
        }
        // The failure toast names the tapped item's shareText, for example "微信" for the WeChat
        // chat item.
        if (!shared) {
            ToastUtil.makeTextToast(activity, "无法分享到" + item.shareText + "，请确认已安装最新版本").show();
        }
    }
}
