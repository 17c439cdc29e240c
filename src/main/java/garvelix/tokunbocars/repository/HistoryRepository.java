/*
 * Gives callers the stored history list and a way to add entries, both through the dao taken once
 * from the database in the constructor. Every reader gets the same LiveData fetched at
 * construction. Inserts run on a background AsyncTask, so the calling thread never does the dao
 * write.
 */
package garvelix.tokunbocars.repository;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.os.AsyncTask;

import garvelix.tokunbocars.config.DatabaseConfig;
import garvelix.tokunbocars.models.History;
import garvelix.tokunbocars.models.HistoryDao;

import java.util.List;

public class HistoryRepository {
    private HistoryDao historyDao;
    private LiveData<List<History>> history;

    public HistoryRepository(Application application){
        DatabaseConfig db = DatabaseConfig.getDatabase(application.getApplicationContext());
        historyDao = db.historyDao();
        history = historyDao.getAllHistory();
    }

    public LiveData<List<History>> getAllHistory(){
        return history;
    }

    public void insert(History history) {
       new insertAsyncTask(historyDao).execute(history);
    }

    public static class insertAsyncTask extends AsyncTask<History, Void, Void> {
        private HistoryDao historyDao;

        insertAsyncTask(HistoryDao dao) {
            historyDao = dao;
        }

        @Override
        protected Void doInBackground(History... params) {
            // Only the first argument is written; insert() always passes exactly one.
            historyDao.insert(params[0]);
            return null;
        }
    }


}
