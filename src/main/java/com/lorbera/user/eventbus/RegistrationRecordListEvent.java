/*
 * Has no fields, so an instance carries nothing but its type.
 */
package com.lorbera.user.eventbus;

public class RegistrationRecordListEvent {
}
