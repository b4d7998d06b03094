/*
 * Shows a shelf of books built from two sources: pages of rows read from the local database and
 * pages of records fetched from the server. loadLocalPage reads 20 rows at a time on a worker
 * thread. When a page returns fewer than 20 rows, localEnded is set and later loads go to
 * loadCloudRecords instead, until cloudBooks reaches totalCount. refreshList rebuilds displayBooks
 * as local rows followed by cloud rows and sets the footer and load-more state. EventBus events
 * add imported files, report import errors and reload single rows. Rename, delete and upload
 * requests finish in callback objects that reach back in through the static call* forwarders.
 * lazyLoad creates the three lists, so it must run before any method that touches them.
 */
package app.bookshelf;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.Analytics;
import app.adapter.BookShelfAdapter;
import app.databinding2.AbstractSwipeRecycleBinding;
import app.db.book.BookDao;
import app.dialog.CommonDialog;
import app.dialog.EditDialog;
import app.network.RetrofitClient;
import app.recycler.LoadListener;
import app.recycler.ScrollCallback;
import app.screen.log.AppLog;
import app.state.BookHolder;
import app.state.BookLocalIdHolder;
import app.state.IdleState;
import app.state.PageTargetHolder;
import app.state.PendingState;
import app.velvenor.ConfigManager;
import app.velvenor.FileInfoStore;
import app.thread.MainThreadBase;
import app.thread.MainThreadPoster;
import app.thread.fragment.BaseFragment;
import app.update.ClickThrottle;
import app.update.DeviceInfoUtils;
import app.update.FileUtils;
import app.update.PdfFileUtil;
import app.update.TextFileUtil;
import app.update.UpdateManager;
import app.util.CollectionUtil;
import app.util.NetworkTypeHelper;
import app.util.StringUtil;
import app.api.BookConfigApi;

import com.huawei.android.hms.agent.common.ThreadUtil;
import com.zenvivo.common.utils.NetworkStatus;
import com.zenvivo.velvenor.MyApplication;
import com.zenvivo.velvenor.R;
import com.zenvivo.velvenor.activity.ContentInputActivity;
import com.zenvivo.velvenor.seltenia.SelteNiaActivity;
import com.zenvivo.velvenor.seltenia.PDFSelteNiaActivity;
import com.zenvivo.velvenor.entity.BookConfig;
import com.zenvivo.velvenor.entity.BookRecords;
import com.zenvivo.velvenor.entity.book.Book;
import com.zenvivo.velvenor.eventbus.TextFileInfoEvent;
import com.zenvivo.velvenor.webview.WebViewActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的书架
 */
public class BookshelfFragment extends BaseFragment implements BookShelfAdapter.BookShelfListener, ScrollCallback, LoadListener {
    /**
     * Used both as the log tag and as the page name returned by getPageName.
     */
    public static final String TAG = "S";
    public AbstractSwipeRecycleBinding binding;
    public BookShelfAdapter adapter;
    public EditDialog renameDialog;
    public CommonDialog deleteDialog;
    /**
     * Index of the next local database page to query. It is advanced on the main thread after each
     * query returns and reset to 0 by refresh.
     */
    public int pageIndex = 0;
    /**
     * Rows loaded from the local database, page by page, in the order BookDao.findPage returns
     * them. Null until lazyLoad runs.
     */
    public List<Book> localBooks;
    /**
     * Server records appended page by page. The last entry's bookServerId is the cursor for the
     * next cloud request. Null until lazyLoad runs.
     */
    public List<Book> cloudBooks;
    /**
     * Set once a local page comes back with fewer than 20 rows. While it is true, loadLocalPage
     * skips the database and goes straight to the cloud.
     */
    public boolean localEnded = false;
    /**
     * Guards refresh against starting a second load. Set by refresh and cleared when a full local
     * page lands or when the cloud list is already complete. Callbacks can also set it through
     * setLoadingData.
     */
    public boolean loadingData = false;
    public boolean syncing = false;
    /**
     * Server-reported record count. It starts at Integer.MAX_VALUE, so the check cloudBooks.size()
     * >= totalCount stays false until the first cloud response supplies a real count.
     */
    public int totalCount = Integer.MAX_VALUE;
    public View footerView, emptyView;
    public View addButton;
    /**
     * True until the first load path finishes. It makes the "loading" dialog show only on the
     * first loadLocalPage and get dismissed exactly once.
     */
    public boolean firstLoad = true;
    /**
     * Makes refreshList post IdleState only the first time the list is shown.
     */
    public boolean firstShow = true;
    // 防抖
    public ClickThrottle emptyAddThrottle = new ClickThrottle(500L);
    public ClickThrottle addThrottle = new ClickThrottle(500L);
    /**
     * The exact list instance handed to the adapter in lazyLoad. It is cleared and refilled in
     * place rather than replaced, so the adapter keeps seeing current data.
     */
    public List<Book> displayBooks;

    // 供回调类调用
    public static void callOnCloudRecordsLoaded(BookshelfFragment fragment, BookRecords records) {
        fragment.onCloudRecordsLoaded(records);
    }

    public static void callOnRenameSuccess(BookshelfFragment fragment, Book book) {
        fragment.onRenameSuccess(book);
    }

    public static void callDeleteBookLocal(BookshelfFragment fragment, Book book) {
        fragment.deleteBookLocal(book);
    }

    public static void callTryDeleteBook(BookshelfFragment fragment, Book book) {
        fragment.tryDeleteBook(book);
    }

    public static void callHandleCloudLoadError(BookshelfFragment fragment) {
        fragment.onLoadFailed();
    }

    /**
     * Writes the flag and returns the value written, so a caller can use the assignment inside an
     * expression.
     */
    public static boolean setLoadingData(BookshelfFragment fragment, boolean loadingData) {
        fragment.loadingData = loadingData;
        return loadingData;
    }

    public static void callAddUploadedBook(BookshelfFragment fragment, Book book, int contentLengthUpload2Server) {
        fragment.addUploadedBook(book, contentLengthUpload2Server);
    }

    public static void callAddBookNotUploaded(BookshelfFragment fragment, Book book) {
        fragment.addBookNotUploaded(book);
    }

    public static void callOnRenameFailed(BookshelfFragment fragment, Book book, String oldTitle) {
        fragment.onRenameFailed(book, oldTitle);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The content view is inflated through data binding; getLayoutId below returns 0 instead
        // of a layout resource.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_smooth_listen_record, container, false);
        return binding.getRoot();
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initView(View root) {
        super.initView(root);
        // Footer and empty views are inflated without a parent because the adapter attaches them
        // itself as footer and header.
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.footer_list_view, null);
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.item_bookshelf_empty, null);
        adapter = new BookShelfAdapter(getContext());
        // The empty view is registered as a header. Adapter positions of books are therefore
        // shifted by getHeaderCount(), which deleteBook and deleteBookLocal add when they notify
        // removals.
        adapter.addHeader(emptyView);
        binding.swipeRefreshRecycleView.setAdapter(adapter);
        binding.swipeRefreshRecycleView.setSupportSlip(true);
        binding.swipeRefreshRecycleView.setListener(this);
        binding.swipeRefreshRecycleView.addScrollCallback(this);
        binding.swipeRefreshRecycleView.setItemDecoration(R.color.bookshelf_bg);
        // The floating add button and the empty view's add button (set up below) track the same
        // event and open the same screen.
        binding.addButton.setOnClickListener(v -> {
            if (addThrottle.canClick()) {
                Analytics.INSTANCE.track("cmtt_bookshelf.add.click");
                openContentInput();
            }
        });
        addButton = emptyView.findViewById(R.id.btn_add);
        addButton.setOnClickListener(v -> {
            if (emptyAddThrottle.canClick()) {
                Analytics.INSTANCE.track("cmtt_bookshelf.add.click");
                openContentInput();
            }
        });
    }

    /**
     * Creates the three lists before anything loads. The adapter receives displayBooks itself,
     * which is why refreshList only mutates it. Afterwards an update check starts and the first
     * local page is requested.
     */
    @Override
    public void lazyLoad() {
        super.lazyLoad();
        localBooks = new ArrayList<>();
        cloudBooks = new ArrayList<>();
        displayBooks = new ArrayList<>();
        adapter.setBooks(displayBooks);
        adapter.setListener(this);
        binding.swipeRefreshRecycleView.setVisibility(View.VISIBLE);
        startUpdateCheck();
        loadLocalPage();
    }

    @Override
    public void refresh() {
        // A pull while a load is running only stops the spinners and returns. This prevents a
        // second pagination pass from appending to the same lists in parallel.
        if (loadingData) {
            binding.swipeRefreshRecycleView.stopRefreshing();
            binding.swipeRefreshRecycleView.stopLoadingMore();
            return;
        }
        loadingData = true;
        // Resets all paging state. pageIndex 0 and localEnded false restart the database pages.
        // totalCount MAX_VALUE and an empty cloudBooks make the next cloud request start again
        // with an empty id cursor. displayBooks keeps its old rows until refreshList rebuilds it.
        pageIndex = 0;
        localEnded = false;
        localBooks.clear();
        totalCount = Integer.MAX_VALUE;
        cloudBooks.clear();
        loadLocalPage();
        // Each pull-to-refresh also retries uploading rows that the server has not yet accepted.
        syncUnsyncedBooks();
    }

    // 检查更新
    public final void startUpdateCheck() {
        UpdateManager manager = UpdateManager.getInstance();
        manager.checkUpdate(getActivity());
    }

    /**
     * Tracks the page view and posts a PageTargetHolder that points at this fragment, then closes
     * any open swipe menu.
     */
    public void onPageShown() {
        // 视图未创建时不处理
        if (!isViewCreated()) {
            return;
        }
        Analytics.INSTANCE.track("cmtt_changting_list");
        Analytics.INSTANCE.track("cmtt_bookshelf");
        PageTargetHolder holder = new PageTargetHolder();
        holder.pageTarget = this;
        EventBus.getDefault().post(holder);
        binding.swipeRefreshRecycleView.closeSlipMenu();
    }

    /**
     * Looks the book up in displayBooks with indexOfBook, by server id for demo books and by local
     * id otherwise. If found, it redraws just that row, passing the list index to
     * adapter.refreshItem. A null book or a book that is not found does nothing.
     */
    public final void refreshBookItem(final Book book) {
        if (null == book) {
            return;
        }
        binding.swipeRefreshRecycleView.closeSlipMenu();
        final int index = indexOfBook(book, displayBooks);
        if (index >= 0) {
            binding.swipeRefreshRecycleView.closeSlipMenu();
            adapter.refreshItem(index);
        }
    }

    /**
     * Local rows always come first, then cloud rows. The rest of the method chooses footer and
     * load-more state from how much of the cloud list is loaded.
     */
    public final void refreshList() {
        binding.swipeRefreshRecycleView.closeSlipMenu();
        displayBooks.clear();
        displayBooks.addAll(localBooks);
        displayBooks.addAll(cloudBooks);
        binding.swipeRefreshRecycleView.setVisibility(View.VISIBLE);
        // Example: totalCount 30 with all 30 cloud rows loaded and 45 rows shown gives the footer
        // with load-more off. With 15 rows shown, the footer is removed and load-more is off.
        // While cloud rows are still missing, there is no footer, and load-more is on unless
        // nothing is shown.
        if (cloudBooks.size() >= totalCount) {
            if (displayBooks.size() > 20) {
                // Removing before adding keeps the footer from being attached twice across
                // repeated refreshes.
                adapter.removeFooter(footerView);
                adapter.addFooter(footerView);
                adapter.setLoadMoreEnabled(false);
            } else {
                adapter.removeFooter(footerView);
                adapter.setLoadMoreEnabled(false);
            }
        } else {
            adapter.removeFooter(footerView);
            if (displayBooks.isEmpty()) {
                adapter.setLoadMoreEnabled(false);
            } else {
                adapter.setLoadMoreEnabled(true);
            }
        }
        adapter.notifyDataSetChanged();
        if (firstShow) {
            firstShow = false;
            EventBus.getDefault().post(new IdleState());
        }
    }

    /**
     * Example with 45 local rows: pages 0 and 1 each return 20 rows and end in refreshList. Page 2
     * returns 5, so those rows are kept, localEnded is set and the first cloud page of 20 is
     * requested. With exactly 40 rows, page 2 returns 0 and takes the last branch to the same
     * cloud request.
     */
    public final void loadLocalPage() {
        AppLog.debug(TAG, "loadData.isLoadingData=" + loadingData);
        if (localEnded) {
            loadCloudRecords(20);
            return;
        }
        if (firstLoad) {
            showLoading("正在加载...");
        }
        com.huawei.android.hms.agent.common.ThreadUtil.INST.excute(() -> {
            // 从本地数据库获取数据
            List<Book> records;
            long start = System.currentTimeMillis();
            // Runs off the main thread. It reads pageIndex as it stands when the task runs, and
            // the increment happens later in the posted block.
            records = BookDao.getInstance().findPage(pageIndex, 20L);
            long end = System.currentTimeMillis();
            AppLog.debug(TAG, "queryForAllByUpdateTimeDesc cost time=" + (end - start) + ".ms");
            // List and flag changes happen only inside this main-thread post, so the fields are
            // never written from the worker.
            MainThreadPoster.post(() -> {
                pageIndex++;
                int count = 0;
                if (records != null) {
                    count = records.size();
                }
                // Only a full page clears loadingData and finishes the first load here. The
                // shorter branches leave that to loadCloudRecords and its callback.
                if (count >= 20) {
                    localBooks.addAll(records);
                    binding.swipeRefreshRecycleView.stopRefreshing();
                    binding.swipeRefreshRecycleView.stopLoadingMore();
                    refreshList();
                    loadingData = false;
                    if (firstLoad) {
                        dismissLoading();
                        firstLoad = false;
                    }
                } else if (count > 0) {
                    localBooks.addAll(records);
                    localEnded = true;
                    loadCloudRecords(20);
                } else {
                    localEnded = true;
                    loadCloudRecords(20);
                }

            });
        });
    }

    /**
     * Runs when a cloud page request fails. If no cloud rows were loaded yet, the listen-type
     * books already stored in the database are shown in their place, so the shelf is not left
     * without them. The first-load dialog is dismissed here too.
     */
    public final void onLoadFailed() {
        showToast("网络异常，请检查网络设置后刷新");
        binding.swipeRefreshRecycleView.stopRefreshing();
        binding.swipeRefreshRecycleView.stopLoadingMore();
        if (CollectionUtil.isEmpty(cloudBooks)) {
            List<Book> books = BookDao.getInstance().findListenBooks();
            if (CollectionUtil.isNotEmpty(books)) {
                cloudBooks.addAll(books);
            }
        }
        if (CollectionUtil.isEmpty(localBooks) && CollectionUtil.isEmpty(cloudBooks)) {
            refreshList();
            if (firstShow) {
                firstShow = false;
                EventBus.getDefault().post(new IdleState());
            }
        } else {
            refreshList();
        }
        if (firstLoad) {
            dismissLoading();
            firstLoad = false;
        }
    }

    @Override
    public void onLoadMore() {
        AppLog.debug(TAG, "onLoadMore.");
        loadLocalPage();
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    /**
     * Once totalCount rows are held, no request is made: loading state is cleared and the spinners
     * stop. Otherwise the cursor is the bookServerId of the last cloud row, or an empty string for
     * the first page. The result arrives on the main thread in BookRecordsCallback.
     */
    public final void loadCloudRecords(int pageSize) {
        if (cloudBooks != null && cloudBooks.size() >= totalCount) {
            loadingData = false;
            binding.swipeRefreshRecycleView.stopRefreshing();
            binding.swipeRefreshRecycleView.stopLoadingMore();
            if (firstLoad) {
                dismissLoading();
                firstLoad = false;
            }
            return;
        }
        String id = "";
        if (cloudBooks != null && !cloudBooks.isEmpty()) {
            id = cloudBooks.get(cloudBooks.size() - 1).bookServerId;
        }
        RequestBody body = buildCloudPageRequest(id, pageSize);
        BookConfigApi api = RetrofitClient.getInstance().create(BookConfigApi.class);
        api.getBookRecords(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BookRecordsCallback(this));
    }

    /**
     * Takes the total from the response before appending. Only for the first cloud page, while
     * cloudBooks is still empty, each record is written to the database. A record that matches an
     * existing row by server id reuses that row's local id, so createOrUpdate updates the row
     * instead of adding a second one. Later pages are only appended in memory.
     */
    public final void onCloudRecordsLoaded(BookRecords records) {
        if (records != null) {
            totalCount = records.getCount();
            if (records != null && records.getList() != null && !records.getList().isEmpty()) {
                if (CollectionUtil.isEmpty(cloudBooks)) {
                    for (Book book : records.getList()) {
                        List<Book> books = BookDao.getInstance().findByServerId(book.bookServerId);
                        if (CollectionUtil.isNotEmpty(books)) {
                            book.bookLocalId = books.get(0).bookLocalId;
                        }
                        BookDao.getInstance().createOrUpdate(book);
                    }
                }
                cloudBooks.addAll(records.getList());
            }
        }
        // Spinners stop, the first-load dialog closes and the list is rebuilt even when records is
        // null, so a null response still ends the loading UI.
        binding.swipeRefreshRecycleView.stopRefreshing();
        binding.swipeRefreshRecycleView.stopLoadingMore();
        if (firstLoad) {
            dismissLoading();
            firstLoad = false;
        }
        refreshList();
    }


    /**
     * Builds the JSON for one cloud page: listen data type, id cursor, page size and device id. If
     * a put throws JSONException, the body is still sent with the fields set before the error.
     */
    public final RequestBody buildCloudPageRequest(String id, int pageSize) {
        JSONObject json = new JSONObject();
        try {
            json.put("data_type", "listen");
            json.put("id", id);
            json.put("size", pageSize);
            String deviceId = DeviceInfoUtils.getDeviceId(MyApplication.getInstance());
            AppLog.debug(TAG, "deviceId=" + deviceId);
            json.put("device_id", deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        return RequestBody.create(JSON, json.toString());
    }


    /**
     * Sticky main-thread subscriber, so an event posted before this fragment registered is still
     * delivered. It handles three event types by class: a finished book to insert, a file-import
     * result, and a local id whose row must be reloaded.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getEventBus(MainThreadBase mainThreadBase) {
        if (mainThreadBase instanceof BookHolder) {
            BookHolder holder = (BookHolder) mainThreadBase;
            Book book = holder.book;
            // A book already marked deleted (isDeleted 1) is ignored, so a stale sticky event does
            // not bring it back.
            if (book != null && book.isDeleted == 1) {
                return;
            }
            if (null != renameDialog) {
                renameDialog.dismiss();
            }
            if (null != deleteDialog && deleteDialog.isShowing()) {
                deleteDialog.dismiss();
            }
            // The new book is put first in localBooks. refreshList then rebuilds displayBooks from
            // localBooks and cloudBooks, so the book appears at the top.
            localBooks.add(0, holder.book);
            displayBooks.add(0, book);
            refreshList();
            showToast("添加书籍成功");
        } else if (mainThreadBase instanceof TextFileInfoEvent) {
            TextFileInfoEvent event = (TextFileInfoEvent) mainThreadBase;
            // A rejected file only produces a toast and tracking. The size message formats the
            // configured maxFileSize, and Word and EPUB formats get an extra tracking event.
            if (!event.isNormalFile) {
                switch (event.errorType) {
                    case SIZE_TOO_LARGE:
                        BookConfig config = ConfigManager.getInstance().getBookConfig();
                        Analytics.INSTANCE.track("cmtt_bookshelf.addfailed.size.show");
                        showToast("文件大小不能超过" + FileUtils.formatSize(config.maxFileSize));
                        break;
                    case CONTENT_IS_EMPTY:
                        showToast("文件内容无效");
                        break;
                    case FORMAT_ERROR:
                        Analytics.INSTANCE.track("cmtt_bookshelf.addfailed.format.show");
                        showToast("文件格式不支持");
                        if ("doc".equalsIgnoreCase(event.format) || "docx".equalsIgnoreCase(event.format)) {
                            Analytics.INSTANCE.track("cmtt_bookshelf.addfailed.word.show");
                        }
                        if ("epub".equalsIgnoreCase(event.format)) {
                            Analytics.INSTANCE.track("cmtt_bookshelf.addfailed.epub.show");
                        }
                        break;
                    case PDF_FILE_FORMAT_ERROR:
                        showToast("导入失败，非有效pdf文件");
                        break;
                }
            } else {
                // Database writes run on a worker thread. A pdf extension gives dataType "pdf"
                // with isBook false; every other accepted format becomes "book".
                com.huawei.android.hms.agent.common.ThreadUtil.INST.excute(() -> {
                    Book book = new Book();
                    book.bookTitle = event.fileName;
                    book.createTime = System.currentTimeMillis();
                    book.updateTime = book.createTime;
                    boolean isBook = true;
                    if ("pdf".equalsIgnoreCase(event.format)) {
                        book.dataType = "pdf";
                        isBook = false;
                    } else {
                        book.dataType = "book";
                    }

                    book.filePath = event.filePath;
                    book.fileSize = event.fileSize;
                    book.contentLength = event.contentLength;
                    book.deviceId = DeviceInfoUtils.getDeviceId(MyApplication.getInstance());
                    book.fileSuffix = TextFileUtil.getFileExtension(event.filePath);
                    // Saved first with uploadToServer 0, so the row exists locally even if the
                    // upload below fails.
                    book.uploadToServer = 0;

                    // 创建本地记录
                    BookDao.getInstance().createOrUpdate(book);
                    // The local id is read back by looking the row up by file path and taking the
                    // first match, then it is set on this in-memory Book so later matching by
                    // local id works.
                    List<Book> books = BookDao.getInstance().findByFilePath(book.filePath);
                    if (CollectionUtil.isNotEmpty(books)) {
                        book.bookLocalId = books.get(0).bookLocalId;
                    }

                    //埋点
                    if ("pdf".equalsIgnoreCase(event.format)) {
                        Analytics.INSTANCE.track("cmtt_bookshelf.addsuccess.pdf.show");
                    } else if ("txt".equalsIgnoreCase(event.format)) {
                        Analytics.INSTANCE.track("cmtt_bookshelf.addsuccess.txt.show");
                    }
                    Analytics.INSTANCE.track("cmtt_bookshelf.addsuccess.show");

                    // 上传记录
                    uploadNewBook(book, isBook);
                });
            }
        } else if (mainThreadBase instanceof BookLocalIdHolder){
            // Reloads the row with this local id from the database and puts it into displayBooks,
            // redrawing that item, and into localBooks. The same fetched object goes into both
            // lists when the id is in both; a missing id leaves the list unchanged.
            BookLocalIdHolder holder = (BookLocalIdHolder) mainThreadBase;
            // display列表更新
            int index = indexOfLocalId(holder.bookLocalId, displayBooks);
            Book book = null;
            if (index >= 0) {
                Book oldBook = displayBooks.get(index);
                book = BookDao.getInstance().queryForId(oldBook.bookLocalId);
                displayBooks.set(index, book);
                adapter.refreshItem(index);
            }
            // localBooks列表更新
            index = indexOfLocalId(holder.bookLocalId, localBooks);
            if (index >= 0) {
                Book oldBook = localBooks.get(index);
                if ( null == book ) {
                    book = BookDao.getInstance().queryForId(oldBook.bookLocalId);
                }
                localBooks.set(index, book);
            }
        }
    }

    /**
     * 上传云端记录
     */
    public final void uploadNewBook(Book book, boolean isBook) {
        if (book == null) {
            return;
        }
        RequestBody body = buildUploadBody(book);
        BookConfigApi api = RetrofitClient.getInstance().create(BookConfigApi.class);
        api
                .saveBook(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SaveBookCallback(this, book, isBook));
    }

    /**
     * Marks the row as accepted by the server, stores the content length the server reported,
     * saves it and puts it first in the shelf.
     */
    public final void addUploadedBook(Book book, int contentLengthUpload2Server) {
        showToast("添加书籍成功");
        binding.swipeRefreshRecycleView.closeSlipMenu();
        book.uploadToServer = 1;
        book.contentLengthUpload2Server = contentLengthUpload2Server;
        BookDao.getInstance().createOrUpdate(book);
        localBooks.add(0, book);
        displayBooks.add(0, book);
        refreshList();
    }

    /**
     * Same as addUploadedBook, but the row stays marked uploadToServer 0 and no server content
     * length is stored.
     */
    public final void addBookNotUploaded(Book book) {
        showToast("添加书籍成功");
        binding.swipeRefreshRecycleView.closeSlipMenu();
        book.uploadToServer = 0;
        BookDao.getInstance().createOrUpdate(book);
        localBooks.add(0, book);
        displayBooks.add(0, book);
        refreshList();
    }

    /**
     * 上传pdf或者文章
     */
    public void syncUnsyncedBooks() {
        NetworkStatus type = NetworkTypeHelper.INSTANCE.getNetworkType(getContext());
        if (type == NetworkStatus.none) {
            return;
        }
        // 保证只会有一个同步的耗时操作在执行
        if (syncing) {
            return;
        }
        com.huawei.android.hms.agent.common.ThreadUtil.INST.excute(() -> {
            synchronized (BookshelfFragment.class) {
                syncing = true;
                try {
                    // 同步pdf记录
                    List<Book> unuploadedPdfs = BookDao.getInstance().findUnuploadedPdfs();
                    if (CollectionUtil.isNotEmpty(unuploadedPdfs)) {
                        for (Book book : unuploadedPdfs) {
                            if ("pdf".equalsIgnoreCase(book.dataType)) {
                                // The content length of a pdf is recomputed from the file before
                                // its record is sent.
                                book.contentLength = PdfFileUtil.getFileContentLength(book.filePath);
                            }
                            uploadRecord(book);
                            Thread.sleep(1000L);
                        }
                    }
                    // 同步文章
                    List<Book> unuploadedBooks = BookDao.getInstance().findUnuploadedBooks();
                    if (CollectionUtil.isNotEmpty(unuploadedBooks)) {
                        for (Book book : unuploadedBooks) {
                            uploadContent(book);
                            Thread.sleep(1000L);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                syncing = false;
            }
        });
    }


    /**
     * Builds the saveBook JSON. The local id is sent as phone_temp_id and the content length as
     * word_num.
     */
    public final RequestBody buildUploadBody(Book book) {
        JSONObject json = new JSONObject();
        try {
            json.put("content", readContentSample(book));
            String deviceId = DeviceInfoUtils.getDeviceId(MyApplication.getInstance());
            AppLog.debug(TAG, "deviceId=" + deviceId);
            json.put("device_id", deviceId);
            json.put("file_size", book.fileSize);
            json.put("file_type", book.fileSuffix);
            json.put("phone_temp_id", book.bookLocalId);
            json.put("title", book.bookTitle);
            json.put("word_num", book.contentLength);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        return RequestBody.create(JSON, json.toString());
    }

    /**
     * Text books send the span TextFileUtil reads for 0 to 5000, and pdfs send what PdfFileUtil
     * returns for 0 and 5. Any other data type gives null, and putting null into the JSONObject
     * leaves the content key out.
     */
    public final String readContentSample(Book book) {
        if ("book".equalsIgnoreCase(book.dataType)) {
            return TextFileUtil.readTextFileContent(book.filePath, 0L, 5000L);
        } else if ("pdf".equalsIgnoreCase(book.dataType)) {
            return PdfFileUtil.getFileContentPart(book.filePath, 0, 5);
        }
        return null;
    }


    /**
     * Sends a full content upload through saveBook. The result goes to BookServerSaveCallback on
     * the main thread.
     */
    public final void uploadContent(Book book) {
        if (book == null) {
            return;
        }
        RequestBody body = buildUploadBody(book);
        BookConfigApi api = RetrofitClient.getInstance().create(BookConfigApi.class);
        api
                .saveBook(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BookServerSaveCallback(this, book));
    }

    /**
     * Sends only record fields (server id, type, title, word count) through updateRecord. The
     * result goes to UpdateBookContentCallback.
     */
    public final void uploadRecord(Book book) {
        if (book == null) {
            return;
        }
        RequestBody body = buildRecordBody(book);
        BookConfigApi api = RetrofitClient.getInstance().create(BookConfigApi.class);
        api
                .updateRecord(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UpdateBookContentCallback(this, book));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Open dialogs are closed when the page pauses, so they are not left attached to a hidden
        // screen.
        if (null != renameDialog && renameDialog.isShowing()) {
            renameDialog.dismiss();
        }
        if (null != deleteDialog && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A file event parked in FileInfoStore is posted to the bus and then cleared, so it is
        // handled once, on the next resume.
        TextFileInfoEvent event = FileInfoStore.getInstance().getFileInfoEvent();
        if (event != null) {
            AppLog.debug(TAG, "textFileInfoEvent not null.");
            EventBus.getDefault().post(event);
            FileInfoStore.getInstance().setFileInfoEvent(null);
        } else {
            AppLog.debug(TAG, "textFileInfoEvent is null.");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs the update check again if an earlier one is still waiting on install permission.
        if (UpdateManager.getInstance().installPermissionPending) {
            UpdateManager.getInstance().checkUpdate(getActivity());
        }
        Analytics.INSTANCE.track("cmtt_bookshelf");
    }

    public final void openContentInput() {
        Intent intent = new Intent(getActivity(), ContentInputActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * Linear scan by local id that skips null entries. It returns -1 for an empty or null list or
     * when no entry matches.
     */
    public final int indexOfLocalId(long localId, List<Book> collection) {
        if (CollectionUtil.isEmpty(collection)) {
            return -1;
        }
        Book cmp = null;
        for (int i = 0, size = collection.size(); i < size; i++) {
            cmp = collection.get(i);
            if (cmp == null) {
                continue;
            }
            if (localId == cmp.bookLocalId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Demo books are matched by bookServerId and all other books by bookLocalId. It returns -1 for
     * a null book, an empty list, or no match.
     */
    public final int indexOfBook(Book book, List<Book> collection) {
        if (book == null || CollectionUtil.isEmpty(collection)) {
            return -1;
        }
        Book cmp = null;
        // Demo相关的比较bookServerId
        boolean isDemo = "demo".equals(book.dataType);
        if (isDemo) {
            for (int i = 0, size = collection.size(); i < size; i++) {
                cmp = collection.get(i);
                if (cmp == null) {
                    continue;
                }
                if (book.bookServerId.equals(cmp.bookServerId)) {
                    return i;
                }
            }
        } else {
            for (int i = 0, size = collection.size(); i < size; i++) {
                cmp = collection.get(i);
                if (cmp == null) {
                    continue;
                }
                if (book.bookLocalId == cmp.bookLocalId) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void onBookRename(final Book book, View view) {
        // The dialog opens filled with the current title. Its click handler reads the text through
        // the renameDialog field, which is assigned below before any click can arrive.
        EditDialog dialog = EditDialog.showEditDialog(getContext());
        dialog.enableCancelOnTouchOutside(true);
        dialog.setContent(book.bookTitle);
        dialog.setTitle("重命名");
        dialog.bindCancelAndOk((diag, which) -> {
            diag.dismiss();
            if (which != R.id.tv_ok) {
                return;
            }
            String bookTitle = renameDialog.getContent();
            // Null, empty and whitespace-only titles are rejected with a toast.
            if (!StringUtil.isBlankOrNull(bookTitle) && !StringUtil.isBlankOrNull(bookTitle.trim())) {
                switch (book.dataType) {
                    case "listen":
                    case "pdf":
                        // For listen, pdf and book rows, the title is changed in memory first and
                        // the old title is kept, so a failed server call can restore it in
                        // onRenameFailed.
                        String oldBookTitle = book.bookTitle;
                        book.bookTitle = bookTitle;
                        syncBookTitle(book, oldBookTitle);
                        break;
                    // Demo rows never go to the server. They are saved and redrawn at once.
                    case "demo":
                        // 不需要和服务端同步
                        book.bookTitle = bookTitle;
                        book.updateTime = System.currentTimeMillis();
                        BookDao.getInstance().createOrUpdate(book);
                        refreshBookItem(book);
                        showToast("重命名成功");
                        break;
                    case "book":
                        oldBookTitle = book.bookTitle;
                        book.bookTitle = bookTitle;
                        syncBookTitle(book, oldBookTitle);
                        break;
                    // Rows with any other data type are left unchanged.
                    default:
                        break;
                }
            } else {
                showToast("名称不能为空");
            }
        });
        this.renameDialog = dialog;
        renameDialog.setCanceledOnTouchOutside(false);
        // The input is focused 200 ms later, after the dialog has appeared.
        MainThreadPoster.postDelayed(() -> {
            renameDialog.focusInput();
        }, 200L);
    }

    /**
     * Listen rows are saved only when a local row with the same server id exists, and they reuse
     * that row's local id. Every other type is saved directly. Both paths stamp updateTime and
     * redraw the item.
     */
    public final void onRenameSuccess(Book book) {
        showToast("重命名成功");
        binding.swipeRefreshRecycleView.closeSlipMenu();
        if ("listen".equals(book.dataType)) {
            book.updateTime = System.currentTimeMillis();
            List<Book> books = BookDao.getInstance().findByServerId(book.bookServerId);
            if (CollectionUtil.isNotEmpty(books)) {
                book.bookLocalId = books.get(0).bookLocalId;
                BookDao.getInstance().createOrUpdate(book);
            }
            refreshBookItem(book);
        } else {
            book.updateTime = System.currentTimeMillis();
            BookDao.getInstance().createOrUpdate(book);
            refreshBookItem(book);
        }
    }

    public final void onRenameFailed(Book book, String oldTitle) {
        // Rows that are not book or pdf get their old title back in memory. Book and pdf rows keep
        // the new title and are saved as if the rename had succeeded.
        if (!"book".equals(book.dataType) && !"pdf".equals(book.dataType)) {
            // 云端记录改名失败，恢复原标题
            book.bookTitle = oldTitle;
            showToast("网络异常，请检查网络");
        } else {
            onRenameSuccess(book);
        }
    }

    /**
     * Sends the changed title with updateRecord. BookTextUploadCallback gets the old title so it
     * can hand it back on failure.
     */
    public final void syncBookTitle(Book book, String oldTitle) {
        if (book == null) {
            return;
        }
        RequestBody body = buildRecordBody(book);
        BookConfigApi api = RetrofitClient.getInstance().create(BookConfigApi.class);
        api
                .updateRecord(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BookTextUploadCallback(this, book, oldTitle));
    }

    public final RequestBody buildRecordBody(Book book) {
        JSONObject json = new JSONObject();
        try {
            json.put("record_id", book.bookServerId);
            // Only listen rows are sent as "listen"; pdf, book and demo rows are all sent with
            // data type "book".
            json.put("data_type", "listen".equals(book.dataType) ? "listen" : "book");
            json.put("title", book.bookTitle);
            json.put("word_num", book.contentLength);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        return RequestBody.create(JSON, json.toString());
    }


    @Override
    public void onBookDelete(final Book book, View view) {
        // After confirmation the dialog hands the book to deleteBook. Cancelling or closing it
        // does nothing.
        CommonDialog dialog = CommonDialog.showCommonDialog(getContext());
        dialog.setOkText("删除");
        dialog.setContentText("确定要删除该文件");
        dialog.enableCancelOnTouchOutside(true);
        dialog.bindClicks((diag, which) -> {
            diag.dismiss();
            if (which != R.id.tv_ok) {
                return;
            }
            deleteBook(book);
        });
        this.deleteDialog = dialog;
        deleteDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Identifies the record by server id plus data type, with the same listen-or-book mapping as
     * buildRecordBody.
     */
    public final RequestBody buildDeleteBody(Book book) {
        JSONObject json = new JSONObject();
        try {
            json.put("record_id", book.bookServerId);
            json.put("data_type", "listen".equals(book.dataType) ? "listen" : "book");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        return RequestBody.create(JSON, json.toString());
    }

    public final void deleteBook(Book book) {
        if (book == null) {
            return;
        }
        // Demo rows are soft-deleted locally (isDeleted 1) and never sent to the server. The same
        // row is then removed from all three lists.
        if ("demo".equals(book.dataType)) {
            book.isDeleted = 1;
            BookDao.getInstance().createOrUpdate(book);
            binding.swipeRefreshRecycleView.closeSlipMenu();
            boolean displayNotLoadMore = false;
            int index = indexOfBook(book, displayBooks);
            if (index >= 0) {
                displayBooks.remove(index);
                // The header count is added because the empty view sits before the books in the
                // adapter.
                adapter.notifyItemRemoved(adapter.getHeaderCount() + index);
                displayNotLoadMore = true;
            }
            index = indexOfBook(book, localBooks);
            if (index >= 0) {
                localBooks.remove(index);
            }
            index = indexOfBook(book, cloudBooks);
            if (index >= 0) {
                cloudBooks.remove(index);
            }
            // Example: if a displayed row was removed and 3 or fewer remain, a full refresh runs
            // after 500 ms to reload pages. Otherwise only refreshList runs. Both paths show the
            // success toast.
            if (displayNotLoadMore && displayBooks.size() <= 3) {
                MainThreadPoster.postDelayed(() -> {
                    showToast("删除记录成功");
                    BookshelfFragment.this.refresh();
                }, 500L);
            } else {
                MainThreadPoster.postDelayed(() -> {
                    showToast("删除记录成功");
                    BookshelfFragment.this.refreshList();
                }, 500L);
            }
            return;
        }
        // Other types are deleted on the server. BookDeleteCallback then handles the result with
        // this fragment and the book.
        RequestBody body = buildDeleteBody(book);
        BookConfigApi api = RetrofitClient.getInstance().create(BookConfigApi.class);
        api
                .deleteRecord(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BookDeleteCallback(this, book));
    }

    /**
     * Book and pdf rows are removed locally. Any other data type only shows a network-error toast
     * and stays on the shelf.
     */
    public final void tryDeleteBook(Book book) {
        String dataType = book.dataType;
        if ("book".equals(dataType) || "pdf".equals(dataType)) {
            deleteBookLocal(book);
        } else {
            showToast("网络异常，请检查网络");
        }

    }

    /**
     * Deletes the database row right away. The file is removed on a worker thread, but only when
     * the path is not blank and points to an existing file that is not a directory. List removal
     * then follows the same rules as deleteBook.
     */
    public final void deleteBookLocal(Book book) {
        binding.swipeRefreshRecycleView.closeSlipMenu();
        BookDao.getInstance().delete(book);
        String filePath = book.filePath;
        if (StringUtil.notBlank(filePath)) {
            File file = new File(filePath);
            if (file.exists() && !file.isDirectory()) {
                com.huawei.android.hms.agent.common.ThreadUtil.INST.excute(() -> {
                    file.delete();
                });
            }
        }
        boolean displayNotLoadMore = false;
        int index = indexOfBook(book, displayBooks);
        if (index >= 0) {
            displayBooks.remove(index);
            adapter.notifyItemRemoved(adapter.getHeaderCount() + index);
            displayNotLoadMore = true;
        }
        index = indexOfBook(book, localBooks);
        if (index >= 0) {
            localBooks.remove(index);
        }
        index = indexOfBook(book, cloudBooks);
        if (index >= 0) {
            cloudBooks.remove(index);
        }
        if (displayNotLoadMore && displayBooks.size() <= 3) {
            MainThreadPoster.postDelayed(() -> {
                showToast("删除记录成功");
                BookshelfFragment.this.refresh();
            }, 500L);
        } else {
            MainThreadPoster.postDelayed(() -> {
                showToast("删除记录成功");
                BookshelfFragment.this.refreshList();
            }, 500L);
        }
    }


    @Override
    public void onBookClick(final Book book) {
        // The click is tracked before the null check, so null clicks are tracked too.
        Analytics.INSTANCE.track("cmtt_changting_list.title.click");
        if (null == book) {
            return;
        }
        // Listen rows need a network connection and open their h5URL in the web view, or nothing
        // if the URL is blank. Book and demo rows open the reader with the Book inside a Bundle.
        // Pdf rows open the pdf reader only if the local file still exists. Each successful path
        // posts PendingState first.
        if ("listen".equals(book.dataType)) {
            NetworkStatus type = NetworkTypeHelper.INSTANCE.getNetworkType(getContext());
            if (type == NetworkStatus.none) {
                showToast("网络异常，请检查网络");
                return;
            }
            PendingState state = new PendingState();
            EventBus.getDefault().post(state);
            String h5Url = book.h5URL;
            if (StringUtil.notBlank(h5Url)) {
                WebViewActivity.start(getContext(), h5Url, true, false);
            }
        } else if ("book".equals(book.dataType) || "demo".equals(book.dataType)) {
            PendingState state = new PendingState();
            EventBus.getDefault().post(state);
            Intent intent = new Intent(getContext(), SelteNiaActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("book", book);
            intent.putExtra("parameter", bundle);
            startActivity(intent);
        } else if ("pdf".equals(book.dataType)) {
            String filePath = book.filePath;
            if (StringUtil.isBlankOrNull(filePath) || !new File(filePath).exists()) {
                showToast("本地文件不存在");
                return;
            }
            PendingState state = new PendingState();
            EventBus.getDefault().post(state);
            Intent intent = new Intent(getContext(), PDFSelteNiaActivity.class);
            intent.putExtra("EXTRA_BOOK", book);
            startActivity(intent);
        }
    }


    public final void setAddButtonVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        binding.addButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy, int firstPosition, int lastPosition) {
        // While firstPosition is 0, which is where the header holding the other add button sits,
        // the floating button is hidden. It shows once firstPosition moves past 0.
        boolean notStart = firstPosition != 0;
        setAddButtonVisible(notStart);
    }

}
