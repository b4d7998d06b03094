/*
 * Empty class with no fields or methods.
 */
package com.zenvivo.velvenor.entity.book;

public class BookPage {

}
