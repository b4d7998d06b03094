/*
 * Singleton data access for Book rows, built on BaseDao with the shared database helper. Each
 * finder builds an ORMLite query on the inherited dao and filters on columns such as data_type,
 * file_path or book_server_id. Most sort newest first by update_time; findPage instead sorts by
 * create_time and pages with offset and limit. Each finder returns null rather than a list when a
 * SQLException is thrown, so callers must check for both null and empty.
 */
package app.db.book;

import app.db.BaseDao;
import app.db.VelveNorDbHelper;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.zenvivo.velvenor.MyApplication;
import com.zenvivo.velvenor.entity.book.Book;

import java.sql.SQLException;
import java.util.List;

public class BookDao extends BaseDao<Book, Long> {

    public static volatile BookDao instance;

    /**
     * The empty Book instance only supplies its class to BaseDao, which uses it to select the Dao
     * for Book.
     */
    public BookDao() {
        super(VelveNorDbHelper.getInstance(MyApplication.getInstance()), new Book());
    }

    /**
     * Double-checked locking on the volatile field creates a single BookDao on first use.
     */
    public static BookDao getInstance() {
        if (null == instance) {
            synchronized (BookDao.class) {
                if (null == instance) {
                    instance = new BookDao();
                }
            }
        }
        return instance;
    }

    /**
     * 查询听书的书籍
     * 更新时间倒序
     */
    public List<Book> findListenBooks() {
        try {
            QueryBuilder<Book, Long> queryBuilder = dao.queryBuilder();
            // false means descending, so the most recently updated book comes first.
            queryBuilder.orderBy("update_time", false);
            Where<Book, Long> where = queryBuilder.where();
            where.eq("data_type", "listen");
            // query returns an empty list when no row matches.
            return where.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<Book> findByFilePath(String filePath) {
        try {
            QueryBuilder<Book, Long> queryBuilder = dao.queryBuilder();
            queryBuilder.orderBy("update_time", false);
            Where<Book, Long> where = queryBuilder.where();
            where.eq("file_path", filePath);
            return where.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 查询未上传的书籍
     * 更新时间倒序
     */
    public List<Book> findUnuploadedBooks() {
        try {
            QueryBuilder<Book, Long> queryBuilder = dao.queryBuilder();
            queryBuilder.orderBy("update_time", false);
            Where<Book, Long> where = queryBuilder.where();
            where.eq("data_type", "book")
                    .or()
                    .eq("data_type", "pdf")
                    .and()
                    .eq("upload_to_server", 0);
            return where.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据服务端id 获取书
     */
    public List<Book> findByServerId(String id) {
        // The id is compared as a string against book_server_id; several rows can match, so a list
        // is returned.
        try {
            QueryBuilder<Book, Long> queryBuilder = dao.queryBuilder();
            queryBuilder.orderBy("update_time", false);
            Where<Book, Long> where = queryBuilder.where();
            where.eq("book_server_id", id);
            return where.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 查询content_length_to_server为0的Pdf
     */
    public List<Book> findUnuploadedPdfs() {
        // Selects pdf rows whose content_length_to_server column, which the database upgrade adds
        // for older schemas, equals 0.
        try {
            QueryBuilder<Book, Long> queryBuilder = dao.queryBuilder();
            queryBuilder.orderBy("update_time", false);
            Where<Book, Long> where = queryBuilder.where();
            where.eq("data_type", "pdf")
                    .and()
                    .eq("content_length_to_server", 0);
            return where.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Matches only rows whose data_type is demo and whose book_server_id equals serverId, most
     * recently updated first.
     */
    public List<Book> findDemosByServerId(String serverId) {
        try {
            QueryBuilder<Book, Long> queryBuilder = dao.queryBuilder();
            queryBuilder.orderBy("update_time", false);
            Where<Book, Long> where = queryBuilder.where();
            where.eq("data_type", "demo")
                    .and()
                    .eq("book_server_id", serverId);
            return where.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 分页获取type为book、demo、pdf 的数据
     *
     * @param page     页码
     * @param pageSize 每页大小
     */
    public List<Book> findPage(long page, long pageSize) {
        try {
            QueryBuilder<Book, Long> queryBuilder = dao.queryBuilder();
            // page is zero-based: page 2 with pageSize 20 skips 40 rows and returns up to 20,
            // which are rows 41 to 60 in descending create_time order.
            queryBuilder.orderBy("create_time", false)
                    .offset(page * pageSize).limit(pageSize);
            Where<Book, Long> where = queryBuilder.where();
            where.eq("data_type", "book").
                    or().
                    eq("data_type", "demo")
                    .or()
                    .eq("data_type", "pdf")
                    .and()
                    .eq("is_deleted", 0);
            return where.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }


}
