// Replacement for jieba-android's RequestCallback (jieba-android is not served): the result
// callback of JiebaSegmenter.getDividedStringAsync.
package jackmego.com.jieba_android;

public interface RequestCallback<T> {
    void onSuccess(T result);

    void onError(String errorMsg);
}
