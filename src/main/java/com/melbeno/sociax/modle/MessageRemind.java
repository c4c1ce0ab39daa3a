package com.melbeno.sociax.modle;

/**
 * The unread summary as one value; MessageRemindAdapter holds a field of this type and no more.
 */
public class MessageRemind {
}
