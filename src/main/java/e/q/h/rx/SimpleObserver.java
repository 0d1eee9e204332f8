/*
 * Observer base with empty onSubscribe, onNext and onComplete, leaving only onError for subclasses
 * to implement.
 */
package e.q.h.rx;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class SimpleObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(T t) {

    }

    @Override
    public void onComplete() {

    }

}
