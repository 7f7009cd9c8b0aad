/*
 * Resolves a host by querying several okhttp Dns resolvers at once and taking the first non-empty
 * answer. lookup submits one task per resolver to the given executor, then reads results in
 * completion order. The first non-empty list wins and the still-running tasks are cancelled.
 * Failures are collected and, if no resolver answers, thrown as one UnknownHostException carrying
 * them as suppressed exceptions.
 */
package app.util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import okhttp3.Dns;

public class ParallelDns implements Dns {

    public final List<Dns> resolvers;
    public final ExecutorService executor;

    public ParallelDns(ExecutorService executor, Dns... dnsArray) {
        this.executor = executor;
        List<Dns> list = new ArrayList<>();
        Collections.addAll(list, dnsArray);
        // The copied list is read-only, so its size fixes how many completions lookup waits for.
        this.resolvers = Collections.unmodifiableList(list);
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        ExecutorCompletionService<List<InetAddress>> cs = new ExecutorCompletionService<>(executor);
        List<Future<List<InetAddress>>> futures = new ArrayList<>(resolvers.size());
        for (Dns resolver : resolvers) {
            futures.add(cs.submit(() -> resolver.lookup(hostname)));
        }
        List<UnknownHostException> errors = new ArrayList<>();
        // Takes one completion per submitted task; with three resolvers where the first returns
        // empty and the second throws, the third result decides.
        for (int i = 0; i < resolvers.size(); i++) {
            try {
                List<InetAddress> result = cs.take().get();
                if (result != null && !result.isEmpty()) {
                    for (Future<?> f : futures) {
                        if (!f.isDone()) f.cancel(true);
                    }
                    return result;
                }
            } catch (ExecutionException e) {
                Throwable cause = e.getCause();
                if (cause instanceof UnknownHostException) {
                    errors.add((UnknownHostException) cause);
                } else {
                    // Other causes are wrapped so every collected error is an
                    // UnknownHostException.
                    errors.add(new UnknownHostException(cause.getMessage()));
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller can still see the interruption.
                Thread.currentThread().interrupt();
                throw new UnknownHostException("Interrupted while resolving " + hostname);
            }
        }
        // Also reached when there are no resolvers, giving an exception with nothing suppressed.
        UnknownHostException aggregate = new UnknownHostException("ParallelCompositeDns failed to resolve host: " + hostname);
        for (UnknownHostException err : errors) {
            aggregate.addSuppressed(err);
        }
        throw aggregate;
    }
}
