package app.data;

/**
 * In JsonLoader, onFailure receives the HTTP status whenever it is not 200.
 */
public interface Callback<T> {
    void onSuccess(T result);

    void onFailure(int code);
}
