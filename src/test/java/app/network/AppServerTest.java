/*
 * Sends requests through the app's network stack to AppServer and checks what reaches the callers.
 * The Answer observer collects onNext values and the last ErrorMsg. save and page build JSON
 * bodies by hand for BookConfigApi calls and return the server's ids and record pages. The later
 * tests use send, which calls RetrofitClient's own OkHttpClient directly, to look at a request
 * after the interceptors have run and at a reply that is not JSON.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenvivo.network.retrofit.NetData;
import com.zenvivo.velvenor.entity.BookRecords;
import com.zenvivo.velvenor.entity.SaveBookResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import app.api.BookConfigApi;
import app.net.http.ErrorMsg;
import app.testing.StandInServerTest;
import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** The app's network code (RetrofitClient, its interceptors, ErrorObserver, NetData) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AppServerTest extends StandInServerTest {

    /** Subscribes as the app's callbacks do and keeps what reached onNext or logError. */
    private static final class Answer<T> extends ErrorObserver<T> {
        /**
         * Values are kept in arrival order; error keeps only the last ErrorMsg passed to logError.
         */
        final List<T> values = new ArrayList<>();
        ErrorMsg error;

        @Override
        public void onNext(T t) {
            values.add(t);
        }

        @Override
        public void logError(ErrorMsg errorMsg) {
            error = errorMsg;
        }
    }

    /**
     * Returns straight after subscribing. The callers read values.get(0) at once, so these
     * requests finish during subscribe.
     */
    private static <T> Answer<T> call(Observable<T> request) {
        Answer<T> answer = new Answer<>();
        request.subscribe(answer);
        return answer;
    }

    private static RequestBody json(String json) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
    }

    private static BookConfigApi api() {
        return RetrofitClient.getInstance().create(BookConfigApi.class);
    }

    /**
     * Saves one txt book for the given device and returns the bookServerId the server gave it,
     * after asserting success.
     */
    private static String save(String device, String title) {
        NetData<SaveBookResult> saved = call(api().saveBook(json(
                "{\"content\":\"床前明月光\",\"device_id\":\"" + device + "\",\"file_size\":15,\"file_type\":\"txt\","
                        + "\"phone_temp_id\":1,\"title\":\"" + title + "\",\"word_num\":5}"))).values.get(0);
        assertTrue(saved.isSuccess());
        return saved.data.bookServerId;
    }

    /**
     * An empty afterId asks for the first page; passing the last id of a page asks for the records
     * after it.
     */
    private static BookRecords page(String device, String afterId, int size) {
        NetData<BookRecords> page = call(api().getBookRecords(json("{\"data_type\":\"book\",\"id\":\"" + afterId
                + "\",\"size\":" + size + ",\"device_id\":\"" + device + "\"}"))).values.get(0);
        assertTrue(page.isSuccess());
        return page.data;
    }

    @Test
    public void savedRecordsComeBackPagedNewestFirstForTheirDeviceAndTheirChangesStay() {
        String first = save("device-paged", "第一本");
        String second = save("device-paged", "第二本");
        save("another-device", "别人的书");
        String third = save("device-paged", "第三本");

        // Page 1 with size 2 holds the third and second books, newest first. Its count of 3 leaves
        // out the other device's book.
        BookRecords page1 = page("device-paged", "", 2);
        assertEquals(3, page1.getCount());
        assertEquals(List.of(third, second), List.of(page1.getList().get(0).bookServerId, page1.getList().get(1).bookServerId));
        assertEquals("第三本", page1.getList().get(0).bookTitle);
        // Starting after the second book leaves only the first.
        BookRecords page2 = page("device-paged", second, 2);
        assertEquals(1, page2.getList().size());
        assertEquals(first, page2.getList().get(0).bookServerId);

        ApiResponse renamed = call(api().updateRecord(json("{\"record_id\":\"" + first
                + "\",\"data_type\":\"book\",\"title\":\"改名\",\"word_num\":5}"))).values.get(0);
        assertTrue(renamed.isSuccess());
        assertTrue(call(api().deleteRecord(json("{\"record_id\":\"" + third + "\",\"data_type\":\"book\"}"))).values.get(0).isSuccess());
        // After renaming the first book and deleting the third, two records remain. The renamed
        // first book is at index 1, behind the second.
        BookRecords after = page("device-paged", "", 5);
        assertEquals(2, after.getCount());
        assertEquals("改名", after.getList().get(1).bookTitle);
    }

    @Test
    public void refusedRequestReachesTheErrorPathWithTheServersMessage() {
        // An unknown record id is refused, so nothing reaches onNext, and logError gets status 404
        // with the server's message.
        Answer<ApiResponse> unknown = call(api().deleteRecord(json("{\"record_id\":\"424242\",\"data_type\":\"book\"}")));
        assertTrue(unknown.values.isEmpty());
        assertEquals(404, unknown.error.getStatusCode());
        assertEquals("unknown record: 424242", unknown.error.status_msg);
    }

    /** A request through RetrofitClient's own client, with its interceptors; path is under the base URL. */
    private static Response send(String path, RequestBody post) throws IOException {
        // Index 0 of getBaseUrl is the base that the paths in these tests are written against.
        Request.Builder request = new Request.Builder().url(EnvironmentConfig.getInstance().getBaseUrl(0) + path);
        // Using Retrofit's callFactory, cast to OkHttpClient, sends the request through the same
        // interceptors that API calls go through.
        return ((OkHttpClient) RetrofitClient.getInstance().retrofit.callFactory())
                .newCall(post == null ? request.build() : request.post(post).build()).execute();
    }

    @Test
    public void multipartFormGoesOutAsFormDataWithTheSourceAdded() throws IOException {
        try (Response response = send("/listen-server/book/save_book_record",
                new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("title", "静夜思").build())) {
            // response.request() is the request as sent after the interceptors. Its body has two
            // parts: the one title part built here plus one part added on the way.
            MultipartBody sent = (MultipartBody) response.request().body();
            assertEquals(MultipartBody.FORM, sent.type());
            assertEquals(2, sent.size());
        }
    }

    @Test
    public void answerThatIsNotJsonReachesTheCallerWhole() throws IOException {
        // A plain text file passes through the interceptors unchanged and arrives byte for byte as
        // stored.
        try (Response response = send("/static/book/jingyesi.txt", null)) {
            assertEquals(Files.readString(Path.of("stubs/server/data/static/book/jingyesi.txt")), response.body().string());
        }
    }
}
