package com.elnorex.phonelocation.net.net;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * A small list pipeline: Linq.of(list).map(f).join(sep).
 */
public class Linq<T> {
    private final List<T> list;

    private Linq(List<T> list) {
        this.list = list;
    }

    public static <T> Linq<T> of(List<T> list) {
        return new Linq<>(list);
    }

    public <R> Linq<R> map(Function<T, R> function) {
        // Each map builds a new list and leaves the source unchanged.
        return new Linq<>(list.stream().map(function).collect(Collectors.toList()));
    }

    public String join(String separator) {
        // Example: [1, 2, 3] joined with "," gives "1,2,3". A null item becomes "null".
        return list.stream().map(String::valueOf).collect(Collectors.joining(separator));
    }
}
