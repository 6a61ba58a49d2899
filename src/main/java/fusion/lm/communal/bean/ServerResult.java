/*
 * Pairs a response class, fixed at construction, with a parsed value of that class. The value
 * stays null until setValue is called.
 */
package fusion.lm.communal.bean;

public class ServerResult<T extends IResponse> {
    private final Class<T> responseClassType;
    private T value;

    public ServerResult(Class<T> responseClassType) {
        this.responseClassType = responseClassType;
    }

    public Class<T> getResponseClassType() {
        return responseClassType;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
