/*
 * Runnable that resolves each host in DNSUtils.hosts in turn to refresh the DNS cache. It blocks
 * on network calls and ignores their results.
 */
package com.base.http.dns;

/**
 @class 解析域名DNS任务
 */
final class HostsRefresher implements Runnable {
    @Override
    public void run() {
        for(int i = 0;i < DNSUtils.hosts.size();i++){
            DNSUtils.resolveDomain(DNSUtils.hosts.get(i));
        }
    }
}
