/*
 * IllegalPinyinException is a checked exception, so callers must catch or declare it; each of the
 * four constructors passes its optional message and cause straight to Exception.
 */
package com.aldemex.py4j.exception;

public class IllegalPinyinException extends Exception
{

    /**
     * Fixes the serialized form's version.
     */
    private static final long serialVersionUID = 4447260855879734366L;


    public IllegalPinyinException()
    {
        super();
    }

    public IllegalPinyinException(String detailMessage)
    {
        super(detailMessage);
    }

    public IllegalPinyinException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public IllegalPinyinException(Throwable cause)
    {
        super(cause);
    }
}
