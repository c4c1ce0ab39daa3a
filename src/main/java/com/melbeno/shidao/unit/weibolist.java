/*
 * Declares an empty interface with no methods for types to implement.
 */
package com.melbeno.shidao.unit;

public interface weibolist  {
}
