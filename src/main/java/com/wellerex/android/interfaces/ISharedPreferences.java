/*
 * Declares a typed key-value store: a getter per primitive type and String that takes a default
 * value, an overloaded save per type, and removal of one key or of all keys. The save overload is
 * chosen by the static type of the value passed.
 */
package com.wellerex.android.interfaces;

public interface ISharedPreferences {
    public boolean getBoolean(final String key, final boolean defValue);

    public int getInt(final String key, final int defValue);

    public double getDouuble(final String key, final double defValue);

    public long getLong(final String key, final long defValue);

    public String getString(final String key, final String defValue);

    public float getFloat(final String key, final float defValue);

    public void remove(final String myKey);

    public void save(final String key, final float input);

    public void save(final String myKey, final long input);

    public void save(final String key, final double input);

    public void save(final String key, final int input);

    public void save(final String key, final boolean input);

    public void save(final String key, final String input);

    public void removeAll();

}
