/*
 * Declares a store of four string values, each with a getter and a setter that may throw
 * ConfigException, plus an enabled flag and a label.
 */
package unnamed;

public interface ConfigStore {
    String getPrimary() throws ConfigException;

    String getSecondary() throws ConfigException;

    void setPrimary(String str) throws ConfigException;

    void setSecondary(String str) throws ConfigException;

    String getTertiary() throws ConfigException;

    String getQuaternary() throws ConfigException;

    void setTertiary(String str) throws ConfigException;

    void setQuaternary(String str) throws ConfigException;

    boolean isEnabled();

    String getLabel();
}
