/*
 * Runs a single shell command in a su process by writing it to su's standard input, then waits for
 * the exit code; the output is never read.
 */
package me.privilin.androidassist.util;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 通过 su 执行命令
 */
public class RootUtil {

	/**
	 * 以 root 身份执行一条命令，不读输出。
	 * 
	 * @return su 进程的退出码，0 为成功；无法执行（没有 su、被拒绝、被打断）时返回 -1
	 */
	public static int execRootCmdSilent(String cmd) {
		int result = -1;
		Process process = null;
		DataOutputStream dos = null;
		try {
			// exec throws IOException when su cannot be started, which ends as -1.
			process = Runtime.getRuntime().exec("su");
			dos = new DataOutputStream(process.getOutputStream());
			dos.writeBytes(cmd + "\n");
			dos.flush();
			// The exit line ends su's shell; without it waitFor would keep waiting for more input.
			dos.writeBytes("exit\n");
			dos.flush();
			// A bare exit makes the shell return the status of the last command, so the command's
			// own failure shows up here as a non-zero code.
			result = process.waitFor();
		} catch (IOException e) {
			e.printStackTrace();
			result = -1;
		} catch (InterruptedException e) {
			e.printStackTrace();
			result = -1;
		} finally {
			if (dos != null) {
				try {
					dos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (process != null) {
				// destroy runs in finally so the su process is not left behind after an exception.
				process.destroy();
			}
		}
		return result;
	}

}
