package app.api;

import io.reactivex.Observable;

import com.zenvivo.network.retrofit.NetData;
import com.zenvivo.velvenor.entity.BookConfig;
import com.zenvivo.velvenor.entity.BookRecords;
import com.zenvivo.velvenor.entity.SaveBookResult;
import com.zenvivo.velvenor.entity.book.BookDemo;

import app.network.ApiResponse;

import okhttp3.RequestBody;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * 书籍配置
 */
public interface BookConfigApi {

    /**
     * 获取书籍配置
     */
    @GET("/listen-server/book/book_config")
    Observable<NetData<BookConfig>> getBookConfig();

    /**
     * 获取样例书籍列表
     */
    @GET("/listen-server/model/get_demo_book_list")
    Observable<NetData<List<BookDemo>>> getDemoBookList();

    /**
     * 获取听书记录
     */
    @POST("/listen-server/book/get_book_record")
    Observable<NetData<BookRecords>> getBookRecords(@Body RequestBody requestBody);

    /**
     * 保存听书记录
     */
    @POST("/listen-server/book/save_book_record")
    Observable<NetData<SaveBookResult>> saveBook(@Body RequestBody requestBody);

    /**
     * 删除听书记录
     */
    @POST("/listen-server/book/delete_book_record")
    Observable<ApiResponse> deleteRecord(@Body RequestBody requestBody);

    /**
     * 修改听书记录
     */
    @POST("/listen-server/book/update_book_record")
    Observable<ApiResponse> updateRecord(@Body RequestBody requestBody);

}
