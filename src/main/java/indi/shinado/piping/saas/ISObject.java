package indi.shinado.piping.saas;

/** A row of a cloud-storage table. */
public interface ISObject {

    void put(String key, Object value);

    String getString(String key);

    boolean getBoolean(String key);

    String getObjectId();

    void save(ISucceedCallback callback);
}
