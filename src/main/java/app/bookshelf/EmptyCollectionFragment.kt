/*
 * Shows a placeholder card with the date and time when the next collection is due, based on the
 * newest collection passed through newInstance. initView lays out the card, sets the date and the
 * morning or evening text, and wires the click handlers. onClick routes the click handlers to
 * joining a group, posting a CancelState refresh, opening the privacy or contact pages, and a
 * hidden five-tap trigger on the month label that opens DebugActivity. The tap trigger keeps its
 * state in clickTimestamps between clicks.
 */
package app.bookshelf

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import app.state.CancelState
import app.thread.MainThreadBase
import app.thread.fragment.BaseFragment
import app.ui.privacy.WebUrls
import app.update.QQUtils
import app.analytics.Analytics
import app.screen.ScreenUtils
import app.util.DateUtil
import app.util.FontUtil
import app.util.NetworkTypeHelper

import com.zenvivo.common.utils.NetworkStatus
import com.zenvivo.recorder.modules.debug.DebugActivity
import com.zenvivo.velvenor.R
import com.zenvivo.velvenor.entity.collection.CollectionInfo
import com.zenvivo.velvenor.webview.WebViewActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EmptyCollectionFragment : BaseFragment(), View.OnClickListener {

    /**
     * Ring of the last five tap times on the month label; null until the first tap and reset to
     * null after the trigger fires.
     */
    var clickTimestamps: LongArray? = null

    // 布局中的控件
    private val qq_group_ll get() = view!!.findViewById<View>(R.id.qq_group_ll)!!
    /**
     * Each getter looks the view up again on every access and throws through !! when the fragment
     * has no view.
     */
    private val iv_refresh get() = view!!.findViewById<View>(R.id.iv_refresh)!!
    private val tv_month get() = view!!.findViewById<TextView>(R.id.tv_month)!!
    private val tv_day get() = view!!.findViewById<TextView>(R.id.tv_day)!!
    private val tv_time_section get() = view!!.findViewById<TextView>(R.id.tv_time_section)!!
    private val tv_time get() = view!!.findViewById<TextView>(R.id.tv_time)!!
    private val tv_privacy get() = view!!.findViewById<View>(R.id.tv_privacy)!!
    private val tv_agreementIndex get() = view!!.findViewById<View>(R.id.tv_agreementIndex)!!
    private val cardView get() = view!!.findViewById<View>(R.id.cardView)!!
    private val tv_date get() = view!!.findViewById<View>(R.id.tv_date)!!

    override fun getPageName(): String {
        return "EmptyCollectionFragment"
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_empty_info
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initView(view: View) {
        super.initView(view)
        adjustLayoutHeights()
        this.qq_group_ll.setOnClickListener(this)
        iv_refresh.setOnClickListener(this)

        val newsCollection = arguments?.getParcelable<CollectionInfo>("newest_collection")
        // The newest collection and its date stamp are required; without them the !! throws and
        // initView stops here.
        val collectionTimeStamp = newsCollection?.talk_set_date_stamp!!
        var tvMonth = DateUtil.formatTime(collectionTimeStamp, "MM")
        var tvDay = DateUtil.formatTime(collectionTimeStamp, "dd")

        // For type 2 the shown date is the one formatShiftedDate gives with an offset of 1, both
        // for the day and the month.
        if (newsCollection?.talk_set_type == 2) {
            tvDay = DateUtil.formatShiftedDate(collectionTimeStamp, 1, "dd")
            tvMonth = DateUtil.formatShiftedDate(collectionTimeStamp, 1, "MM")
        }
        tv_month.text = tvMonth
        tv_day.text = tvDay
        tv_month.typeface = FontUtil.loadRegularFont(context)
        tv_day.typeface = FontUtil.loadRegularFont(context)
        // Types 1 and 2 pick the morning or evening wording and time; any other type leaves these
        // texts as the layout set them.
        if (newsCollection?.talk_set_type == 1) {
            tv_time_section.text = "晚间谈资将于"
            tv_time.text = "17:30"
        } else if (newsCollection?.talk_set_type == 2) {
            tv_time_section.text = "早间谈资将于"
            tv_time.text = "07:00"
        }

        tv_privacy.setOnClickListener(this)
        tv_agreementIndex.setOnClickListener(this)
        // The month label also acts as the hidden debug trigger handled in onClick.
        tv_month.setOnClickListener(this)
    }

    @SuppressLint("ResourceType")
    override fun loadData() {
        super.loadData()
    }

    override fun onClick(v: View?) {
        when (v) {
            qq_group_ll -> {
                joinQqGroup()
            }
            iv_refresh -> {
                context?.let {
                    // The toast only warns; the CancelState event below is posted whether or not a
                    // network is found.
                    if (NetworkTypeHelper.INSTANCE.getNetworkType(it) == NetworkStatus.none) {
                        showToast("网络异常，请检查网络")
                    }
                }
                EventBus.getDefault().post(CancelState())
            }
            tv_privacy -> {
                WebViewActivity.start(context, WebUrls.getPrivacyUrl(), false, true)
            }
            tv_agreementIndex -> {
                WebViewActivity.start(context, WebUrls.getContactUrl(), false, true)
            }
            tv_month -> {
                // 800毫秒内连续点击5次启动DebugActivity
                if (clickTimestamps == null) {
                    clickTimestamps = LongArray(5);
                }
                // Shifts the times one slot to the left, dropping the oldest, so the newest tap
                // can go in the last slot.
                System.arraycopy(clickTimestamps, 1, clickTimestamps, 0, clickTimestamps!!.size - 1)
                clickTimestamps!![clickTimestamps!!.size - 1] = SystemClock.uptimeMillis()
                // Slot 0 holds the tap four taps before the latest one; example: taps at 1000,
                // 1150, 1300, 1450 and 1600 ms give 1000 >= 1600 - 800, so the trigger fires.
                if (clickTimestamps!![0] >= SystemClock.uptimeMillis() - 800) {
                    // Clearing the array makes a new series of five taps necessary before the next
                    // launch.
                    clickTimestamps = null;
                    startActivity(Intent(context, DebugActivity::class.java))
                }
            }
        }
    }

    /**
     * QQ加群
     */
    fun joinQqGroup() {
        Analytics.INSTANCE.trackEvent("cmtt_shouye.joinqq.click")
        if (QQUtils.openQQ(context) == false) {
            showErrorToast("未检测到安装QQ")
        }
    }

    fun adjustLayoutHeights() {
        val layoutParams = this.cardView.layoutParams as LinearLayout.LayoutParams
        // Example: if the space below a 56 dp bar is 1832 px, the card gets 1443 px.
        layoutParams.height = ((ScreenUtils.getScreenHeight(context!!) -
                ScreenUtils.dp2px(context!!, 56f)) * 0.788).toInt()
        this.cardView.layoutParams = layoutParams

        val layoutParamsDate = this.tv_date.layoutParams as RelativeLayout.LayoutParams
        // Top and bottom margins are equal, each 0.108 of that space; 1832 px gives 197 px.
        layoutParamsDate.topMargin =
            ((ScreenUtils.getScreenHeight(context!!) -
                    ScreenUtils.dp2px(context!!, 56f)) * 0.108).toInt()
        layoutParamsDate.bottomMargin = layoutParamsDate.topMargin
        this.tv_date.layoutParams = layoutParamsDate

    }

    /**
     * Receives sticky main-thread events but ignores them.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun getEventBus(eventBus: MainThreadBase) {

    }


    companion object {
        /**
         * The collection is stored under the key that initView reads back.
         */
        fun newInstance(collectionInfo: CollectionInfo): EmptyCollectionFragment {
            val fragment = EmptyCollectionFragment()
            val args = Bundle()
            args.putParcelable("newest_collection", collectionInfo)
            fragment.arguments = args
            return fragment
        }
    }
}
