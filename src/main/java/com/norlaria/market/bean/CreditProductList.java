package com.norlaria.market.bean;

import java.io.Serializable;

/**
 * Payload of CreditProductData; no caller reads any member of it.
 */
public class CreditProductList implements Serializable {
}
