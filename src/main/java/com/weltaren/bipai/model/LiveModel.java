package com.weltaren.bipai.model;

import java.io.Serializable;

/**
 * 直播的bean
 */
public class LiveModel implements Serializable {
}
