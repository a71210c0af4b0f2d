/*
 * Implements the config store by fetching byte arrays through ApiDispatcher under two decoded keys
 * and turning them into strings through ByteTransformer. getPrimary and getTertiary follow the
 * same steps and differ only in key and argument-array size, while getSecondary and getQuaternary
 * return the key strings themselves. Numeric strings decoded at run time choose array sizes,
 * indices and flags, and isEnabled exposes one of them.
 */
package unnamed;

public class ConfigStoreImpl implements ConfigStore {

    /**
     * Both keys are decoded once, when the object is built, and then stay fixed.
     */
    public final String primaryKey = StringDecoder.decode(1773131575, new byte[]{}, 702511251, false);
    public final String secondaryKey = StringDecoder.decode(-1479582288, new byte[]{}, -506849376, false);

    // Reads the bytes stored for the primary key and passes them through the byte transformer.
    @Override
    public String getPrimary() throws ConfigException {
        try {
            // The argument array for the fetch is either empty or holds one null slot, depending
            // on whether the decoded number exceeds 1.
            byte[] raw = (byte[]) ApiDispatcher.dispatch(primaryKey,
                    ApiDispatcher.GET_BYTES,
                    new Object[Integer.parseInt(StringDecoder.decode(-1670989698, new byte[]{}, 1227239258, false)) > 1 ? 1 : 0]);
            int flags = Integer.parseInt(StringDecoder.decode(1124315747, -846871773, 1718626996, new byte[]{}, -1015485115, false)) > 1 ? 2 : 1;
            int operation = ByteTransformer.TRANSFORM_BYTES;
            Object[] args = new Object[Integer.parseInt(StringDecoder.decode(1124315747, -846871773, 1718626996, new byte[]{}, -1015485115, false)) <= 3 ? 2 : 3];
            args[Integer.parseInt(StringDecoder.decode(-1670989698, new byte[]{}, 1227239258, false)) > 1 ? 1 : 0] = raw;
            // This index comes from the same decoded number as isEnabled, so flags lands at index
            // 1 exactly when the store is enabled.
            args[Integer.parseInt(StringDecoder.decode(new byte[]{120}, 1211906994, 319563732, 578126109, false)) > 0 ? 1 : 0] = flags;
            byte[] transformed = (byte[]) ByteTransformer.dispatch(null, operation, args);
            // new String(byte[]) decodes with the platform default charset.
            return new String(transformed);
        } catch (Throwable thrown) {
            // Any failure, including a NumberFormatException from parseInt, leaves unchanged, and
            // the throw rethrow form lets the compiler treat this path as ending.
            throw rethrow(thrown);
        }
    }

    @Override
    public String getSecondary() throws ConfigException {
        // Returns the key field, not a fetched value.
        return primaryKey;
    }

    @Override
    public void setPrimary(String primaryKey) throws ConfigException {
    }

    @Override
    public void setSecondary(String secondaryKey) throws ConfigException {
    }

    // Reads the bytes stored for the secondary key and passes them through the byte transformer.
    @Override
    public String getTertiary() throws ConfigException {
        try {
            byte[] raw = (byte[]) ApiDispatcher.dispatch(secondaryKey,
                    ApiDispatcher.GET_BYTES,
                    new Object[Integer.parseInt(StringDecoder.decode(-1670989698, new byte[]{}, 1227239258, false)) > 1 ? 1 : 0]);
            int flags = Integer.parseInt(StringDecoder.decode(1124315747, -846871773, 1718626996, new byte[]{}, -1015485115, false)) > 1 ? 2 : 1;
            int operation = ByteTransformer.TRANSFORM_BYTES;
            // Unlike getPrimary, this array holds one or two slots rather than two or three.
            Object[] args = new Object[Integer.parseInt(StringDecoder.decode(1124315747, -846871773, 1718626996, new byte[]{}, -1015485115, false)) <= 1 ? 1 : 2];
            args[Integer.parseInt(StringDecoder.decode(-1670989698, new byte[]{}, 1227239258, false)) > 1 ? 1 : 0] = raw;
            args[Integer.parseInt(StringDecoder.decode(new byte[]{120}, 1211906994, 319563732, 578126109, false)) > 0 ? 1 : 0] = flags;
            byte[] transformed = (byte[]) ByteTransformer.dispatch(null, operation, args);
            return new String(transformed);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public String getQuaternary() throws ConfigException {
        return secondaryKey;
    }

    @Override
    public void setTertiary(String tertiaryKey) throws ConfigException {
    }

    @Override
    public void setQuaternary(String quaternaryKey) throws ConfigException {
    }

    @Override
    public boolean isEnabled() {
        // A non-numeric decoded string makes parseInt throw out of this method, which has no
        // catch.
        return Integer.parseInt(StringDecoder.decode(new byte[]{120}, 1211906994, 319563732, 578126109, false)) > 0;
    }

    @Override
    public String getLabel() {
        // The label is decoded again on every call.
        return StringDecoder.decode(-2055518876, 1157687183, -1276794579, new byte[]{}, -1396650762, false);
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the erased T is unchecked, so the original throwable, checked or not,
        // propagates without being declared, and the method never returns normally.
        throw (T) thrown;
    }
}
