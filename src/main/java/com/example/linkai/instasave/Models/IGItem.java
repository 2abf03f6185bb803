package com.example.linkai.instasave.Models;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a feed.
 */
public class IGItem implements Serializable {
    public String status;
    public List<IGDetailItem> items;
}
