/*
 * JNI shim for libudt (com.solrinor.network.udt.UDTLibC): plain UDP sockets for hole punching, and UDT streams put
 * on such a socket (UDT::bind2), handed on to Debian's libudt (UDT 4). The last int argument of every call is the
 * caller's instance id and is not needed here. UdpBind's string is the local port in decimal.
 */
#include <jni.h>
#include <arpa/inet.h>
#include <netinet/in.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>
#include <udt/udt.h>

#define JNI(type, name) extern "C" JNIEXPORT type JNICALL Java_com_solrinor_network_udt_UDTLibC_##name

static sockaddr_in address(JNIEnv *env, jstring ip, jstring port) {
	sockaddr_in to = {};
	to.sin_family = AF_INET;
	const char *host = env->GetStringUTFChars(ip, NULL), *number = env->GetStringUTFChars(port, NULL);
	inet_pton(AF_INET, host, &to.sin_addr);
	to.sin_port = htons(atoi(number));
	env->ReleaseStringUTFChars(ip, host);
	env->ReleaseStringUTFChars(port, number);
	return to;
}

JNI(jint, UdpCreatSocket)(JNIEnv *, jobject, jint) {
	return socket(AF_INET, SOCK_DGRAM, 0);
}

JNI(jint, UdpBind)(JNIEnv *env, jobject, jint udp, jstring localPort, jint) {
	sockaddr_in local = {};
	local.sin_family = AF_INET;
	local.sin_addr.s_addr = htonl(INADDR_ANY);
	const char *number = env->GetStringUTFChars(localPort, NULL);
	local.sin_port = htons(atoi(number));
	env->ReleaseStringUTFChars(localPort, number);
	return bind(udp, (sockaddr *) &local, sizeof local);
}

JNI(jint, UdpSendto)(JNIEnv *env, jobject, jint udp, jbyteArray data, jint len, jstring ip, jstring port, jint) {
	sockaddr_in to = address(env, ip, port);
	jbyte *bytes = env->GetByteArrayElements(data, NULL);
	int sent = sendto(udp, bytes, len, 0, (sockaddr *) &to, sizeof to);
	env->ReleaseByteArrayElements(data, bytes, JNI_ABORT);
	return sent;
}

/* Blocking receive; the sender's address goes to ip (dotted text, 16 bytes) and port (decimal text, 5 bytes). */
JNI(jint, UdpRecvfrom)(JNIEnv *env, jobject, jint udp, jbyteArray buffer, jint size, jbyteArray ip, jbyteArray port, jint) {
	char data[65536], host[16] = {}, number[6] = {};
	sockaddr_in from = {};
	socklen_t fromLen = sizeof from;
	int n = recvfrom(udp, data, size < (int) sizeof data ? size : sizeof data, 0, (sockaddr *) &from, &fromLen);
	if (n > 0) {
		env->SetByteArrayRegion(buffer, 0, n, (jbyte *) data);
		inet_ntop(AF_INET, &from.sin_addr, host, sizeof host);
		snprintf(number, sizeof number, "%d", ntohs(from.sin_port));
		env->SetByteArrayRegion(ip, 0, 16, (jbyte *) host);
		env->SetByteArrayRegion(port, 0, 5, (jbyte *) number);
	}
	return n;
}

JNI(void, UdpCloseSocket)(JNIEnv *, jobject, jint udp, jint) {
	close(udp);
}

JNI(jint, UdtCreatSocket)(JNIEnv *, jobject, jint) {
	UDT::startup();
	UDTSOCKET s = UDT::socket(AF_INET, SOCK_STREAM, 0);
	return s == UDT::INVALID_SOCK ? -1 : s;
}

JNI(jint, UdtBindUdp)(JNIEnv *, jobject, jint udt, jint udp, jint) {
	return UDT::bind2(udt, udp) == UDT::ERROR ? -1 : 0;
}

JNI(jint, UdtListen)(JNIEnv *, jobject, jint udt, jint) {
	return UDT::listen(udt, 1) == UDT::ERROR ? -1 : 0;
}

JNI(jint, UdtAccept)(JNIEnv *, jobject, jint udt, jstring, jstring, jint) {
	sockaddr_in peer;
	int len = sizeof peer;
	UDTSOCKET s = UDT::accept(udt, (sockaddr *) &peer, &len);
	return s == UDT::INVALID_SOCK ? -1 : s;
}

JNI(jint, UdtConnect)(JNIEnv *env, jobject, jint udt, jstring ip, jstring port, jint) {
	sockaddr_in to = address(env, ip, port);
	return UDT::connect(udt, (sockaddr *) &to, sizeof to) == UDT::ERROR ? -1 : 0;
}

JNI(jint, UdtRecv)(JNIEnv *env, jobject, jint s, jbyteArray data, jint len, jint) {
	jbyte *bytes = env->GetByteArrayElements(data, NULL);
	int n = UDT::recv(s, (char *) bytes, len, 0);
	env->ReleaseByteArrayElements(data, bytes, 0);
	return n == UDT::ERROR ? -1 : n;
}

JNI(jint, UdtSend)(JNIEnv *env, jobject, jint s, jbyteArray data, jint len, jint) {
	jbyte *bytes = env->GetByteArrayElements(data, NULL);
	int n = UDT::send(s, (char *) bytes, len, 0);
	env->ReleaseByteArrayElements(data, bytes, JNI_ABORT);
	return n == UDT::ERROR ? -1 : n;
}

JNI(void, UdtCloseSocket)(JNIEnv *, jobject, jint s, jint) {
	UDT::close(s);
}

JNI(void, setSoTimeout)(JNIEnv *, jobject, jint s, jint ms, jint) {
	UDT::setsockopt(s, 0, UDT_RCVTIMEO, &ms, sizeof ms);
}

JNI(jstring, getErrorMessage)(JNIEnv *env, jobject, jint) {
	return env->NewStringUTF(UDT::getlasterror().getErrorMessage());
}
