/*
 * Declares an empty user model class with no fields or methods.
 */
package com.wellerex.android.models;

public class UserModel {
}
