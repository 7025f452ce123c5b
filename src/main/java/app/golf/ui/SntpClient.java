package app.golf.ui;

import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Single SNTP exchange. getNtpTime and getReferenceTime are meaningful only after requestTime has
 * returned true. Otherwise they keep zero or the values from an earlier success.
 */
public class SntpClient {


    private long roundTripDelay;
    private long ntpTime;
    private long referenceTime;

    /**
     * Reads four bytes as an unsigned big-endian 32-bit value. Java bytes are signed, so a byte
     * with its high bit set is mapped back to 128..255, for example -1 becomes 255. The result
     * lies in 0..2^32-1 and is held in a long so it stays positive.
     */
    private long readUint32(byte[] buffer, int offset) {
        int b0 = (int) buffer[offset];
        int b1 = (int) buffer[offset + 1];
        int b2 = (int) buffer[offset + 2];
        int b3 = (int) buffer[offset + 3];

        if ((b0 & 0x80) == 0x80) {
            b0 = (b0 & 0x7f) + 0x80;
        }
        if ((b1 & 0x80) == 0x80) {
            b1 = (b1 & 0x7f) + 0x80;
        }
        if ((b2 & 0x80) == 0x80) {
            b2 = (b2 & 0x7f) + 0x80;
        }
        if ((b3 & 0x80) == 0x80) {
            b3 = (b3 & 0x7f) + 0x80;
        }

        return ((long) b0 << 24) + ((long) b1 << 16) + ((long) b2 << 8)
                + (long) b3;
    }

    /**
     * Reads the NTP time stamp from the buffer.
     */
    private long readTimestamp(byte[] buffer, int offset) {
        long seconds = readUint32(buffer, offset);
        long fraction = readUint32(buffer, offset + 4);
        // 2208988800 is the number of seconds between the NTP epoch and the Unix epoch. The
        // fraction counts units of 2^-32 s, so 0x80000000 gives 500 ms.
        return ((seconds - 2208988800L) * 1000) + ((fraction * 1000L) / 0x100000000L);
    }

    /**
     * Writes system time (milliseconds since January 1, 1970)
     * as an NTP time stamp format at the given buffer location.
     * 
     */
    private void writeTimestamp(byte[] buffer, int offset, long time) {
        // NTP requires time as seconds and fraction since 1 Jan 1900
        long seconds = time / 1000L;
        long milliseconds = time - seconds * 1000L;
        seconds += 2208988800L;

        // write seconds in big endian format
        buffer[offset] = (byte) (seconds >> 24);
        buffer[offset + 1] = (byte) (seconds >> 16);
        buffer[offset + 2] = (byte) (seconds >> 8);
        buffer[offset + 3] = (byte) (seconds >> 0);

        // For example, 250 ms becomes 0x40000000.
        long fraction = milliseconds * 0x100000000L / 1000L;
        // write fraction in big endian format
        buffer[offset + 4] = (byte) (fraction >> 24);
        buffer[offset + 5] = (byte) (fraction >> 16);
        buffer[offset + 6] = (byte) (fraction >> 8);
        // low order bits should be random data
        buffer[offset + 7] = (byte) (Math.random() * 255.0);
    }

    /**
     * Sends an NTP request to the given host and processes the response.
     *
     * @param ntpServer     host name of the server.
     * @param timeout       network timeout in milliseconds.
     */
    public boolean requestTime(String ntpServer, int timeout) {

        DatagramSocket socket = null;
        boolean isSuccess = false;
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(timeout);
            InetAddress address = InetAddress.getByName(ntpServer);
            // One 48-byte buffer, the size of the NTP header, serves both the request and the
            // response.
            byte[] buffer = new byte[48];
            DatagramPacket request = new DatagramPacket(buffer, buffer.length,
                    address, config.ServiceKeys.NTP_PORT);

            // set mode = 3 (client) and version = 3
            // mode is in low 3 bits of first byte
            // version is in bits 3-5 of first byte
            buffer[0] = 0x1B;

            // get current time and write it to the request packet
            long requestTime = System.currentTimeMillis();
            // elapsedRealtime is monotonic, so a wall-clock change during the exchange does not
            // distort the measured round trip.
            long requestTicks = SystemClock.elapsedRealtime();
            writeTimestamp(buffer, 40, requestTime);

            socket.send(request);

            // read the response
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long responseTicks = SystemClock.elapsedRealtime();
            // Local wall time at reception is the request wall time plus the monotonic time that
            // has elapsed.
            long responseTime = requestTime + (responseTicks - requestTicks);

            // extract the results
            long originateTime = readTimestamp(buffer, 24);     // T0
            long receiveTime = readTimestamp(buffer, 32);       // T1
            long transmitTime = readTimestamp(buffer, 40);      // T2

            // local response time corrected by the averaged clock offset
            ntpTime = responseTime + ((receiveTime - originateTime) + (transmitTime - responseTime)) / 2;
            // Current time can later be estimated as ntpTime + (elapsedRealtime() -
            // referenceTime).
            referenceTime = responseTicks;
            // Total elapsed time minus the server's hold time. In the example above,
            // (1020-1000)-(1610-1600)=10.
            roundTripDelay = (responseTicks - requestTicks) - (transmitTime - receiveTime);

            isSuccess = true;
        } catch (Exception e) {
            new StringBuilder().append("request time failed: ").append(e);
        }finally {
            if (socket != null) {
                socket.close();
            }
        }
        return isSuccess;
    }

    /**
     * Returns the time computed from the NTP transaction.
     *
     * @return time value computed from NTP server response.
     */
    public long getNtpTime() {
        return ntpTime;
    }

    /**
     * Returns the reference clock value (value of SystemClock.elapsedRealtime())
     * corresponding to the NTP time.
     *
     * @return reference clock corresponding to the NTP time.
     */
    public long getReferenceTime() {
        return referenceTime;
    }
}
