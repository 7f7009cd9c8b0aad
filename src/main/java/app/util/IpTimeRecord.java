/*
 * Holds an IP and a time as strings and prints them in a brace-wrapped key:"value" form.
 */
package app.util;

public class IpTimeRecord {
    public String time;
    public String ip;

    @Override
    public String toString() {
        String jsonStr = "{ip:" + '"' + ip + '"' + ",time:" + '"' + time + '"' + '}';
        return jsonStr;

    }

    public String getTime() {
        return time;
    }

    public String getIp() {
        return ip;
    }

    public void setTime(String time) {
        //去除所有空格
        this.time = time.replace(" ", "");
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
