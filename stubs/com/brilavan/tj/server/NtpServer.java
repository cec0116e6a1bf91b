/*
 * Replacement for an NTP server, for runs and tests on this machine only: answers SNTP requests on
 * 127.0.0.1 with its own clock plus an offset its operator sets. Point the SDK at it with the
 * system properties dn.ntp.host = 127.0.0.1 and dn.ntp.port = getPort().
 */
package com.brilavan.tj.server;

import org.apache.commons.net.ntp.NtpV3Impl;
import org.apache.commons.net.ntp.NtpV3Packet;
import org.apache.commons.net.ntp.TimeStamp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class NtpServer {
    private final DatagramSocket socket;
    private volatile long offsetMillis;

    // port 0 picks a free port; getPort() tells which.
    public NtpServer(int port) throws IOException {
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    // The answered time is this machine's clock plus offsetMillis.
    public void setOffset(long offsetMillis) {
        this.offsetMillis = offsetMillis;
    }

    public void start() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                serve();
            }
        }, "NtpServer");
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() {
        socket.close();
    }

    private void serve() {
        while (!socket.isClosed()) {
            try {
                DatagramPacket in = new DatagramPacket(new byte[512], 512);
                socket.receive(in);
                TimeStamp received = TimeStamp.getNtpTime(System.currentTimeMillis() + offsetMillis);
                NtpV3Impl request = new NtpV3Impl();
                request.setDatagramPacket(in);
                NtpV3Impl reply = new NtpV3Impl();
                reply.setLeapIndicator(0);
                reply.setVersion(3);
                reply.setMode(NtpV3Packet.MODE_SERVER);
                reply.setStratum(1);
                reply.setPrecision(-20);
                reply.setReferenceId(0x4C4F434C); // "LOCL"
                // The reference time is set to each request's receive time plus the offset,
                // whereas a standard NTP server reports when its own clock was last set or
                // corrected.
                reply.setReferenceTime(received);
                reply.setOriginateTimeStamp(request.getTransmitTimeStamp());
                reply.setReceiveTimeStamp(received);
                reply.setTransmitTime(TimeStamp.getNtpTime(System.currentTimeMillis() + offsetMillis));
                DatagramPacket out = reply.getDatagramPacket();
                out.setAddress(in.getAddress());
                out.setPort(in.getPort());
                socket.send(out);
            } catch (IOException e) {
                if (!socket.isClosed()) {
                    System.out.println("NtpServer error: " + e);
                }
            }
        }
    }

    // Usage: NtpServer <port> [<offset ms>]  (runs until killed)
    public static void main(String[] args) throws IOException, InterruptedException {
        NtpServer s = new NtpServer(args.length > 0 ? Integer.parseInt(args[0]) : 1123);
        s.setOffset(args.length > 1 ? Long.parseLong(args[1]) : 0);
        s.start();
        System.out.println("NtpServer on 127.0.0.1:" + s.getPort() + " offset " + s.offsetMillis + " ms");
        Thread.currentThread().join();
    }
}
