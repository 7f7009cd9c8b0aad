/*
 * Base class for running one external command and collecting its output. execute starts the
 * process through startProcess. It reads all of standard output and then all of standard error,
 * and waits for the exit status. In every case it closes the streams, destroys the process, and
 * passes the error text to the subclass's onFinished. It returns the decoded standard output.
 * readStream gathers a stream's bytes into a single UTF-8 string.
 */
package app.util;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.Callable;

public abstract class ShellTask implements Callable {

    public final String tag = getClass().getSimpleName();
    /**
     * 是否执行完成
     */
    public boolean isFinished = false;
    public Object result;
    public String command;
    public Process process;
    public InputStream inputStream;
    public InputStream errorStream;
    public OutputStream outputStream;

    /**
     * 执行命令
     *
     * @param command
     * @throws Exception
     */
    public String execute(String command) throws IOException, InterruptedException {

        /**
         * 输出的结果
         */
        String ret = "";
        LogUtil.logLong("[command]:" + command);
        // Subclasses can override startProcess to supply a different Process.
        process = startProcess(command);

        // 分别获得错误输出流和标准输出流
        inputStream = process.getInputStream();
        errorStream = process.getErrorStream();

        BufferedInputStream bis = new BufferedInputStream(inputStream);
        BufferedInputStream ebis = new BufferedInputStream(errorStream);

        // 错误输出，交给 onFinished
        String remainingOutput = "";
        try {
            // Null when the command writes nothing to standard output.
            ret = this.readStream(bis);
            // The error output, null if no bytes, goes to onFinished.
            remainingOutput = this.readStream(ebis);
            // The output is read first, so a process writing more than a pipe holds can finish.
            LogUtil.logLong("[status]: " + process.waitFor());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtil.closeQuietly(bis, inputStream, ebis, errorStream);
            process.destroy();// 销毁子进程
            // Runs in every case: it receives "" if reading standard output threw before standard
            // error was read, and null if standard error was empty.
            onFinished(remainingOutput);
        }

        LogUtil.logLong("[result]: " + ret);
        // Returns "" after an IOException; an InterruptedException from waitFor propagates after
        // the finally block has run.
        return ret;
    }

    public Process startProcess(String command) throws IOException {
        // Runtime.exec(String) splits the command on whitespace with no shell quoting, so pipes
        // and quoted arguments are not interpreted.
        return Runtime.getRuntime().exec(command);
    }

    /**
     * 处理输出流
     *
     * @param inStream
     */
    public String readStream(InputStream inStream) throws IOException {
        if (inStream == null) {
            return null;
        }

        byte[] data = null;
        byte[] buf = new byte[1024];
        int read = 0;
        // Stops at end of stream, where read returns -1.
        while ((read = inStream.read(buf)) > 0) {
            if (data == null) {
                data = Arrays.copyOf(buf, read);
            } else {
                // Grows the array by each chunk; 1500 bytes arrive as 1024 copied first, then 476
                // appended, giving 1500.
                byte[] temp = new byte[data.length + read];
                System.arraycopy(data, 0, temp, 0, data.length);
                System.arraycopy(buf, 0, temp, data.length, read);
                data = temp;
            }
        }
        // 得到输出结果
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    /**
     * Called once per execute with the standard error text, which may be null or "".
     */
    public abstract void onFinished(String errorOutput);
}
