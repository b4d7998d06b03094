/*
 * Shows one collection as a card with its date, title, item count and listening time, a list of
 * its items, and a play widget that plays them. The collection and the voice model arrive as
 * fragment arguments set by newInstance. loadData fills the card and list, then binds the widget.
 * Callbacks from the list and the widget pass item indexes between them, so a tap in the list
 * starts that item in the widget. Position changes in the widget scroll the list and update its
 * playing mark. A sticky bus event can later swap the voice model the widget uses.
 */
package app.bookshelf

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.analytics.Analytics
import app.screen.ScreenUtils
import app.state.VoiceModelHolder
import app.thread.MainThreadBase
import app.thread.fragment.BaseFragment
import app.ui.infocard.TalkListAdapter
import app.update.QQUtils
import app.util.CollectionUtil
import app.util.DateUtil
import app.util.FontUtil
import app.util.RecyclerPosition

import com.zenvivo.velvenor.R
import com.zenvivo.velvenor.customview.voice.SpaceItemDecoration
import com.zenvivo.velvenor.entity.collection.CollectionInfo
import com.zenvivo.velvenor.entity.collection.VoiceModelInfo
import com.zenvivo.velvenor.play.PlayWidgetView

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 谈资合集详情页
 */
class CollectionFragment : BaseFragment(), View.OnClickListener, TalkListAdapter.TalkListListener, PlayWidgetView.PlayIndexListener {

    /**
     * Set from the arguments in loadData and replaced by getEventBus when a model with another
     * model_code arrives; each new value is handed to the play widget.
     */
    var voiceModelInfo: VoiceModelInfo? = null
    /**
     * Stays null until loadData reads the arguments; while it is null the card is hidden and
     * neither the list nor the widget is bound.
     */
    var collectionInfo: CollectionInfo? = null
    /**
     * The same view as play_widget_ll, cast in initView; until then the ?. calls in the lifecycle
     * and index callbacks do nothing.
     */
    var playWidgetView: PlayWidgetView? = null
    var talkAdapter: TalkListAdapter? = null

    // 布局中的控件
    private val title_recycler get() = view!!.findViewById<RecyclerView>(R.id.title_recycler)!!
    /**
     * Each of these getters calls findViewById again on every access, and the !! throws if the
     * fragment has no view, so they only work between view creation and onDestroyView.
     */
    private val qq_group_ll get() = view!!.findViewById<View>(R.id.qq_group_ll)!!
    private val play_widget_ll get() = view!!.findViewById<View>(R.id.play_widget_ll)!!
    private val cardView get() = view!!.findViewById<View>(R.id.cardView)!!
    private val collection_time_tv get() = view!!.findViewById<TextView>(R.id.collection_time_tv)!!
    private val collection_title_tv get() = view!!.findViewById<TextView>(R.id.collection_title_tv)!!
    private val collection_number_tv get() = view!!.findViewById<TextView>(R.id.collection_number_tv)!!
    private val collection_time_len_tv get() = view!!.findViewById<TextView>(R.id.collection_time_len_tv)!!

    override fun getPageName(): String {
        return "CollectionFragment";
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_collection
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The widget is torn down together with the view it lives in.
        playWidgetView?.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        playWidgetView?.onStart()
    }


    /**
     * 播放组件正在播放的index改变
     */
    override fun onPlayIndexChanged(index: Int) {
        talkAdapter?.pausePlaying(index)
    }

    /**
     * 点击切换的谈资条目改变
     */
    override fun onInfoClick(index: Int) {
        playWidgetView?.playAt(index)
    }

    /**
     * 切换播放谈资的index改变
     */
    override fun onIndexUpdated(index: Int) {
        // Index of the last item; with no talk_info the value is 0, so index 0 then counts as the
        // last item.
        val lastIndex = collectionInfo?.talk_info?.let { it.size - 1 } ?: 0
        // Once playback moves to the final item, the list jumps back to its top.
        if (index == lastIndex ) {
            title_recycler.scrollToPosition(0)
        }
        talkAdapter?.clearPlaying()
    }

    override fun onInformationCountUpdated(index: Int, count: Int) {
        // Example: with positions 3 to 8 visible, index 5 scrolls to 5, index 1 scrolls to 0, and
        // index 12 scrolls to 13 unless it is the last item.
        val position = RecyclerPosition.create(title_recycler)
        val firstVisibleItemPosition = position.findFirstVisiblePosition()
        val lastVisibleItemPosition = position.findLastVisiblePosition()
        // Only indexes strictly inside the visible range match here; an index exactly at the first
        // or last visible position matches no branch, so the list does not scroll.
        if ((firstVisibleItemPosition + 1) <= index && index < lastVisibleItemPosition) {
            title_recycler.scrollToPosition(index)
        } else if (index < firstVisibleItemPosition) {
            // Scrolling one item early keeps the previous item in view, but never goes below
            // position 0.
            if (index > 0) {
                title_recycler.scrollToPosition(index - 1);
            } else {
                title_recycler.scrollToPosition(index);
            }
        } else if (index > lastVisibleItemPosition) {
            // Scrolling one item further shows the next item, but never goes past the last
            // position count - 1.
            if (index >= count - 1) {
                title_recycler.scrollToPosition(index);
            } else {
                title_recycler.scrollToPosition(index + 1);
            }
        }
        // The list marks the item as playing after any scroll.
        talkAdapter?.startPlaying(index)
    }

    override fun initView(view: View) {
        super.initView(view)
        this.qq_group_ll.setOnClickListener(this)
        // Must run before adjustLayoutHeights, which reads this widget's layout params; a layout
        // where play_widget_ll is not a PlayWidgetView fails this cast.
        playWidgetView = play_widget_ll as PlayWidgetView
        playWidgetView?.setPlayIndexChangeListener(this)
        adjustLayoutHeights()
        // The adapter is created here, so loadData can pass data to it only after initView has
        // run.
        setupRecyclerView()
    }

    /**
     * 初始化RecyclerView
     */
    fun setupRecyclerView() {
        val decorationType = ArrayList<SpaceItemDecoration.DecorationType>()
        decorationType.add(SpaceItemDecoration.DecorationType.BOTTOM)
        val mLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        title_recycler.layoutManager = mLayoutManager
        talkAdapter = TalkListAdapter(context, title_recycler, this)
        // Adds dimen_16 of spacing below each item only; a missing context makes the !! throw.
        title_recycler.addItemDecoration(
            SpaceItemDecoration(
                context?.resources?.getDimensionPixelOffset(R.dimen.dimen_16)!!, decorationType
            )
        )
        title_recycler.adapter = talkAdapter

    }


    override fun onClick(v: View?) {
        when (v) {
            qq_group_ll -> {
                joinQqGroup()
            }
        }
    }

    /**
     * QQ加群
     */
    fun joinQqGroup() {
        Analytics.INSTANCE.trackEvent("cmtt_shouye.joinqq.click")
        // A false result from the open call shows the error toast; the click is tracked either
        // way.
        if (QQUtils.openQQ(context) == false) {
            showErrorToast("未检测到安装QQ")
        }
    }

    /**
     * Being sticky, the last posted event can also be delivered right after registration, not just
     * new posts.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun getEventBus(eventBus: MainThreadBase) {
        if (eventBus is VoiceModelHolder) {
            // The match on model_code is case-sensitive, so a repeat of the current model leaves
            // the widget alone.
            if (this.voiceModelInfo == null || !this.voiceModelInfo!!.model_code.equals(
                    eventBus.voiceModel .model_code,false)) {
                this.voiceModelInfo = eventBus.voiceModel
                playWidgetView?.setVoiceModel(this.voiceModelInfo)
            }
        }
    }

    override fun initData() {
        super.initData()
    }

    @SuppressLint("ResourceType")
    override fun loadData() {
        super.loadData()
        // These keys must match the ones written in newInstance.
        this.collectionInfo = arguments?.getParcelable<CollectionInfo>("collection");
        this.voiceModelInfo = arguments?.getParcelable<VoiceModelInfo>("currentSelectModelCode");
        val collectionInfoBean = this.collectionInfo
        if (collectionInfoBean == null) {
            // Without a collection the card is hidden and the method returns before binding the
            // card, the list or the widget.
            this.cardView.visibility = View.GONE
            return
        }
        bindCollectionInfo()
        // The voice model passed here is the one from the arguments; later changes arrive through
        // getEventBus.
        playWidgetView?.bindCollection(collectionInfoBean, this.voiceModelInfo)
    }

    fun adjustLayoutHeights() {
        // Example: a 2000 px screen where dp2px gives 168 for 56 dp leaves 1832 px, so the card
        // gets 1443 px, the widget 346 px and the list 710 px.
        val layoutParams = this.cardView.layoutParams as LinearLayout.LayoutParams
        layoutParams.height = ((ScreenUtils.getScreenHeight(context!!) -
                ScreenUtils.dp2px(context!!, 56f)) * 0.788).toInt()
        this.cardView.layoutParams = layoutParams
        // The widget and list sit in a RelativeLayout while the card sits in a LinearLayout, so
        // each cast must match its parent.
        val layoutParamsPlay = this.playWidgetView?.layoutParams as RelativeLayout.LayoutParams
        layoutParamsPlay.height = ((ScreenUtils.getScreenHeight(context!!) -
                ScreenUtils.dp2px(context!!, 56f)) * 0.189).toInt()
        this.playWidgetView?.layoutParams = layoutParamsPlay
        val layoutParamsList = this.title_recycler.layoutParams as RelativeLayout.LayoutParams
        layoutParamsList.height = ((ScreenUtils.getScreenHeight(context!!) -
                ScreenUtils.dp2px(context!!, 56f)) * 0.388).toInt()
        this.title_recycler.layoutParams = layoutParamsList

    }

    @SuppressLint("SetTextI18n")
    fun bindCollectionInfo() {
        // Shows the collection date as month.day; the !! throws when the date stamp is null.
        this.collection_time_tv.text =
          DateUtil.formatTime(this.collectionInfo?.talk_set_date_stamp!!, "MM.dd")
        this.collection_time_tv.typeface = FontUtil.loadMediumFont(this.context)
        // Type 1 gets the night background and every other type the morning one.
        if (this.collectionInfo != null && this.collectionInfo!!.talk_set_type == 1) {
            this.collection_time_tv.setBackgroundResource(R.drawable.shape_bg_night)
        } else {
            this.collection_time_tv.setBackgroundResource(R.drawable.shape_bg_morning)
        }
        this.collection_title_tv.text = this.collectionInfo?.talk_set_name
        this.collection_number_tv.text = this.collectionInfo?.talk_info_number.toString() + "条"
        // Milliseconds become whole minutes rounded down, plus one: 150000 ms gives 2 + 1 = 3, and
        // 120000 ms also gives 3.
        this.collection_time_len_tv.text =
            (this.collectionInfo?.listen_time_stamp!! / 60000 + 1).toString() + "分钟"
        // The adapter only receives a non-empty item list, so an empty collection leaves it with
        // whatever it held before.
        if (CollectionUtil.isNotEmpty(this.collectionInfo?.talk_info)) {
            this.talkAdapter?.setData(this.collectionInfo?.talk_info!!)
        }
    }

    companion object {
        /**
         * Both values are stored under the keys that loadData reads back.
         */
        fun newInstance(bean: CollectionInfo, voiceModel: VoiceModelInfo): CollectionFragment {
            val collectionFragment = CollectionFragment()
            val args = Bundle()
            args.putParcelable("collection", bean)
            args.putParcelable("currentSelectModelCode", voiceModel);
            collectionFragment.arguments = args
            return collectionFragment
        }
    }
}
