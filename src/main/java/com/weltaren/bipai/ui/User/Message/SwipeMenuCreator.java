/*
 * Single-method callback that hands a SwipeMenu to an implementation through create.
 */
package com.weltaren.bipai.ui.User.Message;

public interface SwipeMenuCreator {
  
    void create(SwipeMenu menu);
}
