/*
 * Holds a response's status code and message; a response counts as successful only when
 * status_code equals SUCCESS_STATUS_CODE.
 */
package app.network;

public class ApiResponse {
    public static final String SUCCESS_STATUS_CODE = "THS12140000000";

    public String status_code;

    public String status_msg;


    public boolean isSuccess() {
        return SUCCESS_STATUS_CODE.equals(status_code);
    }
}
