/*
 * Holds the saved-search list as a LiveData taken once from a HistoryRepository in the
 * constructor, and every getAllHistory call returns that same object.
 */
package garvelix.tokunbocars.models;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import garvelix.tokunbocars.repository.HistoryRepository;

import java.util.List;

/**
 * The saved searches for the Search tab, read through HistoryRepository.
 */
public class HistoryViewModel extends AndroidViewModel {
    private LiveData<List<History>> allHistory;

    public HistoryViewModel(@NonNull Application application) {
        super(application);
        // The repository itself is not kept; only its LiveData is.
        allHistory = new HistoryRepository(application).getAllHistory();
    }

    public LiveData<List<History>> getAllHistory() {
        return allHistory;
    }
}
