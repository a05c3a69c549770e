package app.data;

/**
 * In JsonLoader, onFailure receives the HTTP status whenever it is not 200, or -1 when no answer
 * came.
 */
public interface Callback<T> {
    void onSuccess(T result);

    void onFailure(int code);
}
