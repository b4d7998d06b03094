/*
 * Wraps an ORMLite Dao for one entity class, chosen from the class of the sample bean given to the
 * constructor. Each call catches SQLException, prints it and carries on, so a failure shows only
 * as a missing result.
 */
package app.db;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class BaseDao<BEAN, ID> {
  public Dao<BEAN, ID> dao;
  public Class clazz;

  public BaseDao(DaoProvider daoProvider, BEAN bean){
    dao = daoProvider.getDao(bean.getClass());
    clazz = bean.getClass();
  }

  public void createOrUpdate(BEAN bean){
    try {
      dao.createOrUpdate(bean);
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  public void delete(BEAN bean){
    try {
      dao.delete(bean);
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  public BEAN queryForId(ID id){
    try {
      return dao.queryForId(id);
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return null;
  }

}
