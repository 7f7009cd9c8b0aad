/*
 * Mutable holder for an operation's outcome: a success flag, url, name, code and message. The
 * fields are public, and the setters assign them without checks.
 */
package app.util;

public class ResultInfo {
    public boolean success;
    public String url;
    public String name;
    public String code;
    public String message;



    public void setMessage(String message) {
        this.message = message;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

}
