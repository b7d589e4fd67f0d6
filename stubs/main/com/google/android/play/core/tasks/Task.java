/*
 * Stand-in for Play Core's Task: a task already completed with its result. Its state is held by a
 * completed Play services Task; listeners are called at once, on the calling thread.
 */
package com.google.android.play.core.tasks;

public class Task<T> {
    private final com.google.android.gms.tasks.Task<T> done;

    public Task(T result) {
        done = new com.google.android.gms.tasks.Task<>(result);
    }

    public boolean isSuccessful() {
        return done.isSuccessful();
    }

    public T getResult() {
        return done.getResult();
    }

    public Exception getException() {
        return done.getException();
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }
}
