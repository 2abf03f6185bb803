package com.example.linkai.instasave.Models;

import java.io.Serializable;

/**
 * One image candidate, or one video version, of a post.
 */
public class IGImage implements Serializable {
    public String url;
}
