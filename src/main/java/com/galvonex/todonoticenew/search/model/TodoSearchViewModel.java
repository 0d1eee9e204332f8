package com.galvonex.todonoticenew.search.model;

import android.app.Application;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.todonoticenew.data.TodoNoticeDataWrapper;
import com.galvonex.todonoticenew.search.source.remote.TodoSearchRequest;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class TodoSearchViewModel extends AndroidViewModel {

    /**
     * Receives each page's wrapper on success and null on failure, so observers must handle null.
     */
    private MutableLiveData<TodoNoticeDataWrapper> resultLiveData = new MutableLiveData<>();
    private String keyword;
    /**
     * One-based. Only nextPage and the reset paths change it, and search reads it without
     * advancing it.
     */
    private int page = 1;
    private int todoType;
    private int queryTodoType;

    /**
     * Subscription of the latest search; cancelSearch and onCleared dispose it so that no result
     * arrives after them.
     */
    private Disposable disposable;

    public TodoSearchViewModel(@NonNull Application application) {
        super(application);
    }

    public void nextPage() {
        page++;
    }

    public MutableLiveData<TodoNoticeDataWrapper> getResultLiveData() {
        return resultLiveData;
    }


    public void cancelSearch() {
        page = 1;
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public void search() {
        final TodoSearchRequest request = new TodoSearchRequest();
        request.keyword = keyword;
        request.page = page;
        request.todoType = todoType;
        request.queryTodoType = queryTodoType;

        Consumer<Response<TodoNoticeDataWrapper>> consumer = new Consumer<Response<TodoNoticeDataWrapper>>() {
            @Override
            public void accept(Response<TodoNoticeDataWrapper> response) throws Exception {
                if (response.isSuccess()) {
                    // A successful result can still hold a null dataList when the reply's list is
                    // missing or empty.
                    getResultLiveData().setValue(response.getResult());
                } else {
                    getResultLiveData().setValue(null);
                    Toast.makeText(getApplication(), response.getError().getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        };
        // observeOn moves delivery to the main thread, which setValue and Toast both require.
        disposable = NetworkManager.getInstance().performRx(request).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setQueryTodoType(int queryTodoType) {
        this.queryTodoType = queryTodoType;
    }

    public void setTodoType(int todoType) {
        this.todoType = todoType;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        keyword = null;
        page = 1;
    }


}
