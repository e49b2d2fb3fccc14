/*
 * Turns an encoded trie into a map from suffix to suffix type: parse hands each top-level node to
 * parseRules, which reads one label, records a suffix where the node ends in a type code, and
 * recurses into the children. The shared ancestry deque holds the labels of the current path; each
 * call pushes one label and pops it before returning.
 */
package publicsuffix;

import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Queues;
import com.google.thirdparty.publicsuffix.PublicSuffixType;

import java.util.ArrayDeque;

@GwtCompatible
public final class PublicSuffixParser {

    /**
     * An empty separator, so joining the ancestry just concatenates its labels.
     */
    public static final Joiner joiner = Joiner.on("");

    /**
     * Parses one node of the encoded trie starting at {@code index}, together with its children,
     * and puts every complete suffix into {@code builder}. Returns the number of characters consumed.
     */
    public static int parseRules(ArrayDeque<StringBuilder> ancestry, String source, int index,
            ImmutableMap.Builder<String, PublicSuffixType> builder) {
        int length = source.length();
        char c = 0;
        int i;
        // Scans the label up to the first control character; c keeps the character that stopped
        // the scan.
        for (i = index; i < length && (c = source.charAt(i)) != '&' && c != '?' && c != '!'
                && c != ':' && c != ','; i++) {
        }
        // push puts the reversed label at the head, so the join reads the newest label first, from
        // this node back up to the root.
        ancestry.push(new StringBuilder(source.subSequence(index, i)).reverse());
        if (c == '!' || c == '?' || c == ':' || c == ',') {
            String suffix = joiner.join(ancestry);
            if (suffix.length() > 0) {
                for (PublicSuffixType publicSuffixType : PublicSuffixType.values()) {
                    // Picks the type that has c as either of its codes; if none matches, the loop
                    // ends and the throw below runs.
                    if (publicSuffixType.a == c || publicSuffixType.b == c) {
                        builder.put(suffix, publicSuffixType);
                        i += 1;
                        // '?' and ',' close a node with no children; '!' and ':' are followed by
                        // children, parsed until one returns just before a '?' or ','.
                        if (c != '?' && c != ',') {
                            while (i < length) {
                                i += parseRules(ancestry, source, i, builder);
                                if (source.charAt(i) == '?' || source.charAt(i) == ',') {
                                    i += 1;
                                    break;
                                }
                            }
                        }
                        ancestry.pop();
                        return i - index;
                    }
                }
                throw new IllegalArgumentException(new StringBuilder(38)
                        .append("No enum corresponding to given code: ").append(c).toString());
            }
        }
        // '&' and empty suffixes land here: nothing is recorded, but children are parsed the same
        // way.
        i += 1;
        if (c != '?' && c != ',') {
            while (i < length) {
                i += parseRules(ancestry, source, i, builder);
                if (source.charAt(i) == '?' || source.charAt(i) == ',') {
                    i += 1;
                    break;
                }
            }
        }
        ancestry.pop();
        return i - index;
    }

    public static ImmutableMap<String, PublicSuffixType> parse(String source) {
        ImmutableMap.Builder<String, PublicSuffixType> builder = ImmutableMap.builder();
        int length = source.length();
        int i = 0;
        while (i < length) {
            i += parseRules(Queues.newArrayDeque(), source, i, builder);
        }
        return builder.build();
    }
}
