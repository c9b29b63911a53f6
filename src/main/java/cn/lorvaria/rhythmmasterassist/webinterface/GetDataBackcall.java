package cn.lorvaria.rhythmmasterassist.webinterface;

/**
 * Receives the result of a parse: backcall on success, errorBackcall otherwise.
 */
public interface GetDataBackcall {
    void backcall(Object obj);

    void errorBackcall(Object obj);
}
