/*
 * Holds the melodies as text, one ChordPattern subclass per melody, each passing a fixed string to
 * the ChordPattern constructor. getChords turns that string into a Note[][] with one row per
 * space-separated token and one Note per '+'-joined name, looked up through
 * PianoMelodies.Note.valueOf. Every class here is a non-static inner class, so an instance needs
 * an enclosing ChordTables, as in tables.new ChordPattern5(). Nothing is cached: each getChords
 * call parses the string again and returns new arrays. Names with a digit suffix, such as c1 or
 * c2, are separate Note names from the bare letters.
 */
package app.music;

/**
 * The melodies that PianoMelodies offers: ChordPatternN is layout N. Each chord is written as
 * Note names joined by "+", chords apart by spaces; "empty" is a rest.
 */
public class ChordTables {

    /**
     * Subclasses differ only in the string they pass up, so a new melody is one more subclass
     * calling super with its own string.
     */
    public abstract class ChordPattern {
        /**
         * Kept exactly as given; getChords knows only two separators, a single space between
         * chords and '+' between the names of one chord.
         */
        public final String notes;

        /**
         * Stores the string unchecked; a misspelled name is only noticed when getChords resolves
         * it.
         */
        public ChordPattern(String notes) {
            this.notes = notes;
        }

        public PianoMelodies.Note[][] getChords() {
            // The strings keep exactly one space between chords, because every space starts a new
            // token and an empty token would also be looked up as a note name.
            String[] chords = notes.split(" ");
            // Rows get their own arrays, so they can differ in length: for ChordPattern0, result
            // has 12 rows and result[4], from e+g, holds two Notes.
            PianoMelodies.Note[][] result = new PianoMelodies.Note[chords.length][];
            for (int i = 0; i < chords.length; i++) {
                // '+' is a regex metacharacter, hence the escape; a token without '+' yields a
                // one-element array, which is how single notes and empty become one-Note rows.
                String[] keys = chords[i].split("\\+");
                result[i] = new PianoMelodies.Note[keys.length];
                for (int k = 0; k < keys.length; k++) {
                    // Looks the name up exactly as written, case included, so every token, the
                    // rest marker empty as well, has to name a Note or the lookup fails.
                    result[i][k] = PianoMelodies.Note.valueOf(keys[k]);
                }
            }
            // Order is kept: row i is the i-th token, and within a row the Notes follow the order
            // of the names around '+'.
            return result;
        }
    }

    /**
     * ChordPattern0 parses to 12 rows: the pair e+g at row 4, the rest empty at row 7, single
     * notes elsewhere.
     */
    public class ChordPattern0 extends ChordPattern {
        public ChordPattern0() {
            super("e c e d e+g f e empty e d c c");
        }
    }
    /**
     * Sixteen tokens; the pairs c+e and g+b sit at rows 8 and 12, and there is no rest.
     */
    public class ChordPattern1 extends ChordPattern {
        public ChordPattern1() {
            super("c d c c c c d c c+e c d f g+b a b a");
        }
    }
    /**
     * Eight rows opening with e+g, with f+a at row 4; only bare letter names, none with a digit
     * suffix.
     */
    public class ChordPattern2 extends ChordPattern {
        public ChordPattern2() {
            super("e+g d d d f+a g g f");
        }
    }
    /**
     * Eight rows with one pair, f+a, at row 4.
     */
    public class ChordPattern3 extends ChordPattern {
        public ChordPattern3() {
            super("d e e f f+a d c c");
        }
    }
    /**
     * Twelve single notes with neither a pair nor a rest, so each row from getChords holds exactly
     * one Note.
     */
    public class ChordPattern4 extends ChordPattern {
        public ChordPattern4() {
            super("e f d e g f e f f f d c");
        }
    }
    /**
     * Twelve single notes that read the same backwards: c c d e g a, then a g e d c c.
     */
    public class ChordPattern5 extends ChordPattern {
        public ChordPattern5() {
            super("c c d e g a a g e d c c");
        }
    }
    /**
     * Eight rows; the pairs a+c1 and c1+e1 at rows 0 and 4 mix bare and suffixed names, since a
     * and c1 are separate Note names.
     */
    public class ChordPattern6 extends ChordPattern {
        public ChordPattern6() {
            super("a+c1 b a c1 c1+e1 c1 c1 b");
        }
    }
    /**
     * Twelve rows ending in a rest, with f+a at row 4.
     */
    public class ChordPattern7 extends ChordPattern {
        public ChordPattern7() {
            super("a g a g f+a e d c c c c empty");
        }
    }
    /**
     * Every token here carries the suffix 1, from the opening pair c1+e1 to the closing f1.
     */
    public class ChordPattern8 extends ChordPattern {
        public ChordPattern8() {
            super("c1+e1 d1 c1 d1 f1 g1 a1 f1");
        }
    }
    /**
     * Twelve rows: b+d1 at row 0, d+f at row 4, and a rest at row 7 between a run of two c and a
     * run of three.
     */
    public class ChordPattern9 extends ChordPattern {
        public ChordPattern9() {
            super("b+d1 g g e d+f c c empty c c c d");
        }
    }
    public class ChordPattern10 extends ChordPattern {
        public ChordPattern10() {
            super("b+d1 d1 c1 b c1+e1 b c1 a");
        }
    }
    /**
     * Eight rows with a rest at row 3 and a+c1 at row 4.
     */
    public class ChordPattern11 extends ChordPattern {
        public ChordPattern11() {
            super("c1 b g empty a+c1 g g f");
        }
    }
    /**
     * Sixteen rows with a rest at rows 3, 7, 11 and 15, so getChords yields four groups of three
     * single notes, each followed by a one-Note empty row.
     */
    public class ChordPattern12 extends ChordPattern {
        public ChordPattern12() {
            super("c d c empty d f g empty a b d1 empty c1 b d1 empty");
        }
    }
    /**
     * Sixteen rows, all with suffix 1 except the b of the opening b+d1, with rests at rows 11 and
     * 15.
     */
    public class ChordPattern13 extends ChordPattern {
        public ChordPattern13() {
            super("b+d1 d1 f1 a1 g1 a1 a1 g1 f1 e1 f1 empty d1 d1 c1 empty");
        }
    }
    /**
     * Sixteen rows: pairs e+g and g+b at rows 4 and 12, rests at rows 7 and 11.
     */
    public class ChordPattern14 extends ChordPattern {
        public ChordPattern14() {
            super("a b a g e+g d d empty c d f empty g+b a f d");
        }
    }
    public class ChordPattern15 extends ChordPattern {
        public ChordPattern15() {
            super("f f a f a b b c1 a g f empty");
        }
    }
    /**
     * Sixteen rows of names with suffix 1 only, with rests at rows 11 and 15.
     */
    public class ChordPattern16 extends ChordPattern {
        public ChordPattern16() {
            super("e1 f1 a1 a1 a1 g1 a1 f1 d1 e1 f1 empty g1 g1 a1 empty");
        }
    }
    public class ChordPattern17 extends ChordPattern {
        public ChordPattern17() {
            super("c+e d c c c e d empty");
        }
    }
    /**
     * Sixteen rows; the only pair is c1+e1 at row 12, with rests at rows 7 and 15.
     */
    public class ChordPattern18 extends ChordPattern {
        public ChordPattern18() {
            super("a c1 d1 e1 d1 e1 f1 empty f1 g1 e1 d1 c1+e1 d1 e1 empty");
        }
    }
    /**
     * Eight rows with b+d1 at row 4 and a closing rest.
     */
    public class ChordPattern19 extends ChordPattern {
        public ChordPattern19() {
            super("b c1 c1 a b+d1 a g empty");
        }
    }
    public class ChordPattern20 extends ChordPattern {
        public ChordPattern20() {
            super("d1+f1 b b c1 d1 e1 d1 e1");
        }
    }
    public class ChordPattern21 extends ChordPattern {
        public ChordPattern21() {
            super("g f g f a a f e c c c empty");
        }
    }
    public class ChordPattern22 extends ChordPattern {
        public ChordPattern22() {
            super("f+a g a g f f e c c c d c");
        }
    }
    /**
     * Sixteen rows with three pairs, at rows 4, 8 and 12, and one rest at row 11.
     */
    public class ChordPattern23 extends ChordPattern {
        public ChordPattern23() {
            super("c1 c1 b g a+c1 g a b g+b a b empty g+b b a f");
        }
    }
    public class ChordPattern24 extends ChordPattern {
        public ChordPattern24() {
            super("f+a a g empty f a b a");
        }
    }
    public class ChordPattern25 extends ChordPattern {
        public ChordPattern25() {
            super("f g g e d+f e d c c d c c");
        }
    }
    /**
     * Sixteen rows with rests at rows 3, 7 and 11 and the pairs d+f and c+e at rows 0 and 12.
     */
    public class ChordPattern26 extends ChordPattern {
        public ChordPattern26() {
            super("d+f c c empty d c d empty e c c empty c+e c d f");
        }
    }
    public class ChordPattern27 extends ChordPattern {
        public ChordPattern27() {
            super("g f e c c+e c d c");
        }
    }
    public class ChordPattern28 extends ChordPattern {
        public ChordPattern28() {
            super("b g a a b d1 d1 c1 d1+f1 c1 b empty c1 b b g");
        }
    }
    /**
     * Eight rows: three c, a rest, then c c e d.
     */
    public class ChordPattern29 extends ChordPattern {
        public ChordPattern29() {
            super("c c c empty c c e d");
        }
    }
    /**
     * Sixteen rows with a pair at each of rows 0, 4, 8 and 12 and a single rest at row 3.
     */
    public class ChordPattern30 extends ChordPattern {
        public ChordPattern30() {
            super("g+b g f empty f+a e d e d+f c c c c+e c c c");
        }
    }
    public class ChordPattern31 extends ChordPattern {
        public ChordPattern31() {
            super("c+e c c c c+e c d empty");
        }
    }
    public class ChordPattern32 extends ChordPattern {
        public ChordPattern32() {
            super("f a b a b a g a g+b b c1 d1 d1 f1 g1 empty");
        }
    }
    public class ChordPattern33 extends ChordPattern {
        public ChordPattern33() {
            super("e g a b c1+e1 a f empty e e g e f+a g a empty");
        }
    }
    /**
     * Twelve single notes with no rest, built only from c, d, e, f and a.
     */
    public class ChordPattern34 extends ChordPattern {
        public ChordPattern34() {
            super("c d e c d e f a f e f e");
        }
    }
    public class ChordPattern35 extends ChordPattern {
        public ChordPattern35() {
            super("c1 a a g b+d1 c1 d1 empty e1+g1 d1 e1 d1 e1 c1 c1 empty");
        }
    }
    /**
     * Twelve rows, with the pairs e+g and c+e at rows 0 and 8, ending in a rest.
     */
    public class ChordPattern36 extends ChordPattern {
        public ChordPattern36() {
            super("e+g e d c c e c d c+e c c empty");
        }
    }
    public class ChordPattern37 extends ChordPattern {
        public ChordPattern37() {
            super("f f e d c c d c c d e empty");
        }
    }
    public class ChordPattern38 extends ChordPattern {
        public ChordPattern38() {
            super("g g g empty e f f g");
        }
    }
    public class ChordPattern39 extends ChordPattern {
        public ChordPattern39() {
            super("a+c1 f a g b+d1 b g f");
        }
    }
    /**
     * Sixteen rows with four pairs, d+f at row 0 and f+a at rows 4, 8 and 12, and a rest at row 7.
     */
    public class ChordPattern40 extends ChordPattern {
        public ChordPattern40() {
            super("d+f c c e f+a f a empty f+a d f g f+a e e d");
        }
    }
    public class ChordPattern41 extends ChordPattern {
        public ChordPattern41() {
            super("g a a b c1+e1 a f f f e f f");
        }
    }
    public class ChordPattern42 extends ChordPattern {
        public ChordPattern42() {
            super("d c c empty d e d c");
        }
    }
    public class ChordPattern43 extends ChordPattern {
        public ChordPattern43() {
            super("d1 b a f e g g g f f f empty");
        }
    }
    /**
     * Eight rows: d+f, e, then six c in a row.
     */
    public class ChordPattern44 extends ChordPattern {
        public ChordPattern44() {
            super("d+f e c c c c c c");
        }
    }
    public class ChordPattern45 extends ChordPattern {
        public ChordPattern45() {
            super("c1 c1 b g g+b f e f g b a empty");
        }
    }
    public class ChordPattern46 extends ChordPattern {
        public ChordPattern46() {
            super("b b a c1 a+c1 a b d1");
        }
    }
    /**
     * Twelve rows: a+c1 at row 0, a rest at row 7, b+d1 at row 8.
     */
    public class ChordPattern47 extends ChordPattern {
        public ChordPattern47() {
            super("a+c1 c1 d1 d1 c1 b a empty b+d1 d1 e1 g1");
        }
    }
    public class ChordPattern48 extends ChordPattern {
        public ChordPattern48() {
            super("e c e empty f g a g a+c1 b b g");
        }
    }
    public class ChordPattern49 extends ChordPattern {
        public ChordPattern49() {
            super("c d c c e c d d");
        }
    }
    public class ChordPattern50 extends ChordPattern {
        public ChordPattern50() {
            super("b a a b a+c1 a b g e+g f g f");
        }
    }
    public class ChordPattern51 extends ChordPattern {
        public ChordPattern51() {
            super("a+c1 f g g f e c d");
        }
    }
    /**
     * Sixteen rows of which twelve are c; the others are one e, two d and the closing rest.
     */
    public class ChordPattern52 extends ChordPattern {
        public ChordPattern52() {
            super("c c c c c c e c d c c d c c c empty");
        }
    }
    public class ChordPattern53 extends ChordPattern {
        public ChordPattern53() {
            super("e+g c c d c c c c");
        }
    }
    public class ChordPattern54 extends ChordPattern {
        public ChordPattern54() {
            super("a+c1 b b a a+c1 f d empty c c d c c+e e d d");
        }
    }
    public class ChordPattern55 extends ChordPattern {
        public ChordPattern55() {
            super("d c d c c+e c c c");
        }
    }
    public class ChordPattern56 extends ChordPattern {
        public ChordPattern56() {
            super("g+b g e c c+e c d c c d c empty d c c empty");
        }
    }
    /**
     * Sixteen rows with pairs at rows 4, 8 and 12 (e+g, c+e, b+d1) and no rest.
     */
    public class ChordPattern57 extends ChordPattern {
        public ChordPattern57() {
            super("c c c c e+g d d c c+e e f g b+d1 a g g");
        }
    }
    public class ChordPattern58 extends ChordPattern {
        public ChordPattern58() {
            super("e+g g f empty d d e d d c c c");
        }
    }
    public class ChordPattern59 extends ChordPattern {
        public ChordPattern59() {
            super("b b a empty a b a c1");
        }
    }
    public class ChordPattern60 extends ChordPattern {
        public ChordPattern60() {
            super("f e d c c c c empty c+e c d empty c+e c d e");
        }
    }
    /**
     * Eight rows with rests at rows 3 and 7 and a+c1 at row 0.
     */
    public class ChordPattern61 extends ChordPattern {
        public ChordPattern61() {
            super("a+c1 a c1 empty c1 a g empty");
        }
    }
    public class ChordPattern62 extends ChordPattern {
        public ChordPattern62() {
            super("g a g f g g a empty");
        }
    }
    public class ChordPattern63 extends ChordPattern {
        public ChordPattern63() {
            super("c d e c c+e c c c d c e empty d c c c");
        }
    }
    public class ChordPattern64 extends ChordPattern {
        public ChordPattern64() {
            super("e e c e e d e f");
        }
    }
    public class ChordPattern65 extends ChordPattern {
        public ChordPattern65() {
            super("c1+e1 b c1 a g f f a");
        }
    }
    public class ChordPattern66 extends ChordPattern {
        public ChordPattern66() {
            super("f e c c c+e c c c c c c empty");
        }
    }
    public class ChordPattern67 extends ChordPattern {
        public ChordPattern67() {
            super("g f g f e+g f e c");
        }
    }
    /**
     * Twelve rows, all names with suffix 1, with the pair f1+a1 at row 8 right after the rest at
     * row 7.
     */
    public class ChordPattern68 extends ChordPattern {
        public ChordPattern68() {
            super("e1 g1 f1 a1 f1 f1 e1 empty f1+a1 g1 a1 g1");
        }
    }
    public class ChordPattern69 extends ChordPattern {
        public ChordPattern69() {
            super("g b a g a+c1 a b empty a+c1 g a g e g b c1");
        }
    }
    public class ChordPattern70 extends ChordPattern {
        public ChordPattern70() {
            super("d e g f g a g a g g f empty");
        }
    }
    /**
     * Sixteen rows reaching the suffix-2 name c2 in the pair a1+c2 at row 4; g1+b1 follows at row
     * 8, with rests at rows 7 and 15.
     */
    public class ChordPattern71 extends ChordPattern {
        public ChordPattern71() {
            super("c1+e1 e1 f1 f1 a1+c2 a1 a1 empty g1+b1 f1 d1 e1 f1 d1 e1 empty");
        }
    }
    public class ChordPattern72 extends ChordPattern {
        public ChordPattern72() {
            super("c1 a f f g f d e f d c empty c+e e g empty");
        }
    }
    public class ChordPattern73 extends ChordPattern {
        public ChordPattern73() {
            super("d e g empty f e g f g g f g a+c1 g e empty");
        }
    }
    public class ChordPattern74 extends ChordPattern {
        public ChordPattern74() {
            super("f g f e g e g a c1+e1 e1 e1 f1");
        }
    }
    public class ChordPattern75 extends ChordPattern {
        public ChordPattern75() {
            super("c d f a g+b f g empty f f e empty f e g f");
        }
    }
    public class ChordPattern76 extends ChordPattern {
        public ChordPattern76() {
            super("b+d1 g f empty g g a f e f g empty e+g d c empty");
        }
    }
    /**
     * Twelve rows with rests at rows 3, 7 and 11 and g+b at row 8.
     */
    public class ChordPattern77 extends ChordPattern {
        public ChordPattern77() {
            super("f g f empty g f e empty g+b f f empty");
        }
    }
    public class ChordPattern78 extends ChordPattern {
        public ChordPattern78() {
            super("g f f d c d c d d e f e c+e d c c");
        }
    }
    public class ChordPattern79 extends ChordPattern {
        public ChordPattern79() {
            super("e+g f g f e f g a");
        }
    }
    public class ChordPattern80 extends ChordPattern {
        public ChordPattern80() {
            super("d1 e1 d1 empty e1+g1 f1 a1 a1 f1+a1 f1 g1 e1 f1 e1 d1 c1");
        }
    }
    public class ChordPattern81 extends ChordPattern {
        public ChordPattern81() {
            super("c+e d e d e+g f g a");
        }
    }
    public class ChordPattern82 extends ChordPattern {
        public ChordPattern82() {
            super("f e c c c+e c e d e d d c c d e g");
        }
    }
    public class ChordPattern83 extends ChordPattern {
        public ChordPattern83() {
            super("c1 d1 b b c1+e1 b d1 empty e1 f1 e1 empty c1+e1 d1 c1 b");
        }
    }
    /**
     * Sixteen rows: c+e at row 0, no other pair, and the closing rest at row 15.
     */
    public class ChordPattern84 extends ChordPattern {
        public ChordPattern84() {
            super("c+e d e f d c e d c e f d f g g empty");
        }
    }
    public class ChordPattern85 extends ChordPattern {
        public ChordPattern85() {
            super("d+f f a f a b a g");
        }
    }
    public class ChordPattern86 extends ChordPattern {
        public ChordPattern86() {
            super("e+g e d empty c c d c");
        }
    }
    /**
     * Sixteen rows falling from e1+g1 down to d at row 7, then climbing back to d1+f1 at row 12.
     */
    public class ChordPattern87 extends ChordPattern {
        public ChordPattern87() {
            super("e1+g1 f1 d1 b b g f d e f a b d1+f1 d1 b a");
        }
    }
    public class ChordPattern88 extends ChordPattern {
        public ChordPattern88() {
            super("c c d c c e f empty");
        }
    }
    public class ChordPattern89 extends ChordPattern {
        public ChordPattern89() {
            super("b+d1 c1 b g a a c1 d1");
        }
    }
    public class ChordPattern90 extends ChordPattern {
        public ChordPattern90() {
            super("g+b g a empty b+d1 a g empty");
        }
    }
    /**
     * Sixteen single notes without a rest, using only e, f, d and a.
     */
    public class ChordPattern91 extends ChordPattern {
        public ChordPattern91() {
            super("e f e d e f a f e f e e f e d e");
        }
    }
    public class ChordPattern92 extends ChordPattern {
        public ChordPattern92() {
            super("e+g f g empty f+a a b c1 b a b c1");
        }
    }
    public class ChordPattern93 extends ChordPattern {
        public ChordPattern93() {
            super("d+f c c d c+e d c empty c e d d");
        }
    }
    public class ChordPattern94 extends ChordPattern {
        public ChordPattern94() {
            super("d c c empty c c c c d+f e d c");
        }
    }
    public class ChordPattern95 extends ChordPattern {
        public ChordPattern95() {
            super("g b b c1 d1 f1 e1 f1 a1 a1 a1 empty");
        }
    }
    /**
     * Eight single notes using only c, d and e.
     */
    public class ChordPattern96 extends ChordPattern {
        public ChordPattern96() {
            super("d c d d c d e d");
        }
    }
    /**
     * Twelve rows with c2 inside the pair a1+c2 at row 4 and a rest at row 11.
     */
    public class ChordPattern97 extends ChordPattern {
        public ChordPattern97() {
            super("c1+e1 e1 e1 f1 a1+c2 a1 g1 g1 a1 f1 d1 empty");
        }
    }
    public class ChordPattern98 extends ChordPattern {
        public ChordPattern98() {
            super("f e f a b a b g");
        }
    }
    /**
     * Sixteen rows with pairs at rows 0, 4, 8 and 12, the one at row 8 being a1+c2, and rests at
     * rows 3 and 11.
     */
    public class ChordPattern99 extends ChordPattern {
        public ChordPattern99() {
            super("b+d1 c1 c1 empty d1+f1 e1 g1 a1 a1+c2 f1 e1 empty e1+g1 c1 c1 d1");
        }
    }
    public class ChordPattern100 extends ChordPattern {
        public ChordPattern100() {
            super("b+d1 a g a g g g empty f d f e e f e d");
        }
    }
    /**
     * Twelve rows rising from b to a1, a rest at row 7, then a1+c2 at row 8.
     */
    public class ChordPattern101 extends ChordPattern {
        public ChordPattern101() {
            super("b d1 e1 g1 a1 a1 a1 empty a1+c2 g1 g1 g1");
        }
    }
    public class ChordPattern102 extends ChordPattern {
        public ChordPattern102() {
            super("f+a e d d e f e empty");
        }
    }
    public class ChordPattern103 extends ChordPattern {
        public ChordPattern103() {
            super("g+b a g f g a b empty g+b e f empty");
        }
    }
    public class ChordPattern104 extends ChordPattern {
        public ChordPattern104() {
            super("e+g d c c e+g e g a b d1 b c1 e1 d1 c1 b");
        }
    }
    public class ChordPattern105 extends ChordPattern {
        public ChordPattern105() {
            super("e f d c c+e c c c c c d d c e f empty");
        }
    }
    public class ChordPattern106 extends ChordPattern {
        public ChordPattern106() {
            super("d1 e1 d1 c1 c1 d1 b empty a f d e");
        }
    }
    public class ChordPattern107 extends ChordPattern {
        public ChordPattern107() {
            super("c1 d1 d1 c1 a+c1 a b empty g f e f g f e e");
        }
    }
    public class ChordPattern108 extends ChordPattern {
        public ChordPattern108() {
            super("e+g d f e f a b a b g f empty");
        }
    }
    /**
     * Sixteen rows with one pair, c+e at row 8, and no rest.
     */
    public class ChordPattern109 extends ChordPattern {
        public ChordPattern109() {
            super("f g e c c c d d c+e c c c d c e f");
        }
    }
    /**
     * Sixteen rows with c1+e1, d1+f1, g1+b1 and a1+c2 at rows 0, 4, 8 and 12 and one rest at row
     * 11.
     */
    public class ChordPattern110 extends ChordPattern {
        public ChordPattern110() {
            super("c1+e1 d1 e1 f1 d1+f1 e1 f1 a1 g1+b1 f1 a1 empty a1+c2 a1 f1 a1");
        }
    }
    public class ChordPattern111 extends ChordPattern {
        public ChordPattern111() {
            super("a c1 b empty g+b g a f");
        }
    }
    public class ChordPattern112 extends ChordPattern {
        public ChordPattern112() {
            super("e+g g g g g+b a a b a a b empty");
        }
    }
    public class ChordPattern113 extends ChordPattern {
        public ChordPattern113() {
            super("b c1 a f g b g empty e+g c c c c c c d");
        }
    }
    public class ChordPattern114 extends ChordPattern {
        public ChordPattern114() {
            super("f e f f f e c c c+e d e c c+e d e empty");
        }
    }
    public class ChordPattern115 extends ChordPattern {
        public ChordPattern115() {
            super("c+e d e f e+g g e f e e e g");
        }
    }
    public class ChordPattern116 extends ChordPattern {
        public ChordPattern116() {
            super("b a g empty a b d1 c1 e1 c1 e1 empty");
        }
    }
    public class ChordPattern117 extends ChordPattern {
        public ChordPattern117() {
            super("a+c1 b b a c1 d1 b a a+c1 c1 e1 c1");
        }
    }
    public class ChordPattern118 extends ChordPattern {
        public ChordPattern118() {
            super("g a g empty b c1 d1 d1 c1 d1 e1 e1");
        }
    }
    /**
     * Eight single notes, no pair and no rest.
     */
    public class ChordPattern119 extends ChordPattern {
        public ChordPattern119() {
            super("e f f e d c e f");
        }
    }
    public class ChordPattern120 extends ChordPattern {
        public ChordPattern120() {
            super("c1+e1 c1 d1 c1 e1 e1 f1 e1");
        }
    }
    public class ChordPattern121 extends ChordPattern {
        public ChordPattern121() {
            super("d+f e d e d e g empty");
        }
    }
    public class ChordPattern122 extends ChordPattern {
        public ChordPattern122() {
            super("b a b g f+a d c empty");
        }
    }
    public class ChordPattern123 extends ChordPattern {
        public ChordPattern123() {
            super("c+e e g a b+d1 d1 c1 c1 e1 f1 e1 empty c1+e1 b b empty");
        }
    }
    public class ChordPattern124 extends ChordPattern {
        public ChordPattern124() {
            super("d+f e e g e f f g");
        }
    }
    /**
     * Eight rows with g+b at row 4 and a rest at row 7.
     */
    public class ChordPattern125 extends ChordPattern {
        public ChordPattern125() {
            super("f g e f g+b g b empty");
        }
    }
    public class ChordPattern126 extends ChordPattern {
        public ChordPattern126() {
            super("e+g d c empty d f d empty");
        }
    }
    public class ChordPattern127 extends ChordPattern {
        public ChordPattern127() {
            super("a+c1 g b empty a g a c1 d1+f1 c1 b empty g+b g f a");
        }
    }
    public class ChordPattern128 extends ChordPattern {
        public ChordPattern128() {
            super("c c e empty g+b a c1 d1");
        }
    }
    public class ChordPattern129 extends ChordPattern {
        public ChordPattern129() {
            super("a a c1 empty a g f f");
        }
    }
    public class ChordPattern130 extends ChordPattern {
        public ChordPattern130() {
            super("g+b a f empty f e e d");
        }
    }
    /**
     * Twelve rows with pairs at rows 0, 4 and 8: a+c1, b+d1 and e+g.
     */
    public class ChordPattern131 extends ChordPattern {
        public ChordPattern131() {
            super("a+c1 g a g b+d1 b g g e+g f d f");
        }
    }
    /**
     * Sixteen rows with rests at rows 3, 11 and 15 and c+e at row 8.
     */
    public class ChordPattern132 extends ChordPattern {
        public ChordPattern132() {
            super("g f d empty c c c c c+e c c empty d c d empty");
        }
    }
    public class ChordPattern133 extends ChordPattern {
        public ChordPattern133() {
            super("b+d1 g b c1 b+d1 b g f e d f empty a+c1 g f a");
        }
    }
    public class ChordPattern134 extends ChordPattern {
        public ChordPattern134() {
            super("e1+g1 d1 c1 d1 e1 f1 e1 empty");
        }
    }
    public class ChordPattern135 extends ChordPattern {
        public ChordPattern135() {
            super("d1 b c1 b a c1 c1 empty");
        }
    }
    public class ChordPattern136 extends ChordPattern {
        public ChordPattern136() {
            super("b a g empty b g f g a g a b");
        }
    }
    public class ChordPattern137 extends ChordPattern {
        public ChordPattern137() {
            super("c e g f a a b g");
        }
    }
    public class ChordPattern138 extends ChordPattern {
        public ChordPattern138() {
            super("e f d e d+f c c c c+e d f d");
        }
    }
    public class ChordPattern139 extends ChordPattern {
        public ChordPattern139() {
            super("e+g f g a g e d e");
        }
    }
    public class ChordPattern140 extends ChordPattern {
        public ChordPattern140() {
            super("c+e c d c c+e c c c");
        }
    }
    public class ChordPattern141 extends ChordPattern {
        public ChordPattern141() {
            super("f g g empty b+d1 c1 c1 d1");
        }
    }
    /**
     * Sixteen rows with one pair, a+c1 at row 12, and no rest.
     */
    public class ChordPattern142 extends ChordPattern {
        public ChordPattern142() {
            super("c c e e d e e f a g b c1 a+c1 g a g");
        }
    }
    public class ChordPattern143 extends ChordPattern {
        public ChordPattern143() {
            super("c+e c c c d c c c e e f empty");
        }
    }
    public class ChordPattern144 extends ChordPattern {
        public ChordPattern144() {
            super("e d e f g e f empty");
        }
    }
    public class ChordPattern145 extends ChordPattern {
        public ChordPattern145() {
            super("c+e c c empty c c c d");
        }
    }
    /**
     * Twelve rows with a rest at rows 3, 7 and 11, each group of three drawn from c, d and e.
     */
    public class ChordPattern146 extends ChordPattern {
        public ChordPattern146() {
            super("d c c empty c c d empty c d e empty");
        }
    }
    public class ChordPattern147 extends ChordPattern {
        public ChordPattern147() {
            super("g+b a b c1 b b d1 c1 b+d1 c1 d1 e1");
        }
    }
    /**
     * Twelve rows with c+e at rows 0, 4 and 8 and a rest at row 7.
     */
    public class ChordPattern148 extends ChordPattern {
        public ChordPattern148() {
            super("c+e c c c c+e c c empty c+e c d d");
        }
    }
    public class ChordPattern149 extends ChordPattern {
        public ChordPattern149() {
            super("d+f d c c d+f e f f e d e empty f a c1 d1");
        }
    }
    /**
     * Sixteen single notes without a rest, moving among g, a, b, c1 and d1.
     */
    public class ChordPattern150 extends ChordPattern {
        public ChordPattern150() {
            super("b c1 d1 c1 c1 a a b g a g b a b g g");
        }
    }
    public class ChordPattern151 extends ChordPattern {
        public ChordPattern151() {
            super("b a g a b+d1 a f a a+c1 g f a g g a empty");
        }
    }
    public class ChordPattern152 extends ChordPattern {
        public ChordPattern152() {
            super("c1 b a empty a f d empty e d e f");
        }
    }
    public class ChordPattern153 extends ChordPattern {
        public ChordPattern153() {
            super("c1 d1 e1 e1 d1+f1 e1 d1 b c1+e1 b g a a b a a");
        }
    }
    public class ChordPattern154 extends ChordPattern {
        public ChordPattern154() {
            super("b c1 b c1 e1+g1 d1 c1 a c1+e1 b g f");
        }
    }
    public class ChordPattern155 extends ChordPattern {
        public ChordPattern155() {
            super("c1 d1 d1 e1 d1 c1 d1 d1 c1+e1 d1 e1 empty f1 g1 a1 empty");
        }
    }
    /**
     * Twelve rows: e+g at row 0 and a rest at the end.
     */
    public class ChordPattern156 extends ChordPattern {
        public ChordPattern156() {
            super("e+g f g f f g e d c d e empty");
        }
    }
    public class ChordPattern157 extends ChordPattern {
        public ChordPattern157() {
            super("f+a g e empty f d c empty c c e e g a f g");
        }
    }
    public class ChordPattern158 extends ChordPattern {
        public ChordPattern158() {
            super("f+a e d empty e+g f d d e+g c c d");
        }
    }
    public class ChordPattern159 extends ChordPattern {
        public ChordPattern159() {
            super("a g f empty g f d f");
        }
    }
    public class ChordPattern160 extends ChordPattern {
        public ChordPattern160() {
            super("g g e empty e f e e f a c1 empty");
        }
    }
    public class ChordPattern161 extends ChordPattern {
        public ChordPattern161() {
            super("d+f c c c c+e e e f");
        }
    }
    public class ChordPattern162 extends ChordPattern {
        public ChordPattern162() {
            super("d c d empty c c c c");
        }
    }
    /**
     * Sixteen rows with rests at rows 3, 7 and 11 and the pairs c+e and c1+e1 at rows 4 and 12.
     */
    public class ChordPattern163 extends ChordPattern {
        public ChordPattern163() {
            super("c c d empty c+e e g empty g b d1 empty c1+e1 d1 d1 e1");
        }
    }
    public class ChordPattern164 extends ChordPattern {
        public ChordPattern164() {
            super("g f a g a b b a");
        }
    }
    public class ChordPattern165 extends ChordPattern {
        public ChordPattern165() {
            super("f e d c d e g empty b g a g f+a g e g");
        }
    }
    public class ChordPattern166 extends ChordPattern {
        public ChordPattern166() {
            super("g e c c e d c empty");
        }
    }
    public class ChordPattern167 extends ChordPattern {
        public ChordPattern167() {
            super("c+e e f e e e g a c1 b a empty");
        }
    }
    /**
     * Sixteen rows with pairs at rows 0, 4, 8 and 12 and rests at rows 7, 11 and 15.
     */
    public class ChordPattern168 extends ChordPattern {
        public ChordPattern168() {
            super("a+c1 b c1 e1 e1+g1 f1 d1 empty b+d1 c1 d1 empty e1+g1 c1 d1 empty");
        }
    }
    public class ChordPattern169 extends ChordPattern {
        public ChordPattern169() {
            super("f+a d e f e d e f");
        }
    }
    public class ChordPattern170 extends ChordPattern {
        public ChordPattern170() {
            super("c1 b g empty b a f g a g a empty");
        }
    }
    public class ChordPattern171 extends ChordPattern {
        public ChordPattern171() {
            super("a b g a a b d1 empty e1+g1 e1 e1 f1");
        }
    }
    public class ChordPattern172 extends ChordPattern {
        public ChordPattern172() {
            super("d1+f1 e1 d1 e1 g1 f1 f1 d1 e1 f1 e1 empty d1 e1 d1 c1");
        }
    }
    public class ChordPattern173 extends ChordPattern {
        public ChordPattern173() {
            super("d+f c c c c c d e");
        }
    }
    /**
     * Eight single notes of only c and d.
     */
    public class ChordPattern174 extends ChordPattern {
        public ChordPattern174() {
            super("d c d c c c d c");
        }
    }
    /**
     * Sixteen rows: b+d1 at row 8 and rests at rows 7, 11 and 15.
     */
    public class ChordPattern175 extends ChordPattern {
        public ChordPattern175() {
            super("e d e f f f a empty b+d1 a a empty f e d empty");
        }
    }
    public class ChordPattern176 extends ChordPattern {
        public ChordPattern176() {
            super("a+c1 a a g f d c e e+g f e f");
        }
    }
    public class ChordPattern177 extends ChordPattern {
        public ChordPattern177() {
            super("e e e empty f+a e c d e f g empty");
        }
    }
    public class ChordPattern178 extends ChordPattern {
        public ChordPattern178() {
            super("c c e d c+e d e f");
        }
    }
    public class ChordPattern179 extends ChordPattern {
        public ChordPattern179() {
            super("f e f f e d c empty");
        }
    }
    public class ChordPattern180 extends ChordPattern {
        public ChordPattern180() {
            super("c1 b g empty a c1 d1 b");
        }
    }
    public class ChordPattern181 extends ChordPattern {
        public ChordPattern181() {
            super("c1 b a b g+b f e empty");
        }
    }
    public class ChordPattern182 extends ChordPattern {
        public ChordPattern182() {
            super("g b b a b+d1 g b d1 f1 e1 d1 empty b b a empty");
        }
    }
    public class ChordPattern183 extends ChordPattern {
        public ChordPattern183() {
            super("f+a e c d e+g d d empty");
        }
    }
    /**
     * Twelve rows, all names with suffix 1, with rests at rows 3 and 11.
     */
    public class ChordPattern184 extends ChordPattern {
        public ChordPattern184() {
            super("c1 d1 f1 empty f1 g1 e1 c1 d1 e1 f1 empty");
        }
    }
    public class ChordPattern185 extends ChordPattern {
        public ChordPattern185() {
            super("a b a empty g a f e f g e empty f+a g g f");
        }
    }
    /**
     * Sixteen rows, with the pairs c1+e1 and a+c1 at rows 0 and 8 and no rest.
     */
    public class ChordPattern186 extends ChordPattern {
        public ChordPattern186() {
            super("c1+e1 b a g a g b c1 a+c1 b a g a b c1 d1");
        }
    }
    public class ChordPattern187 extends ChordPattern {
        public ChordPattern187() {
            super("f d f a b c1 e1 c1 d1 e1 f1 empty a1 a1 g1 f1");
        }
    }
    /**
     * Sixteen rows with e1+g1 at rows 0 and 4, then g+b at row 8 and a rest at the end.
     */
    public class ChordPattern188 extends ChordPattern {
        public ChordPattern188() {
            super("e1+g1 d1 f1 f1 e1+g1 c1 a g g+b a g e f e f empty");
        }
    }
    /**
     * Sixteen rows: g+b, c1+e1 and d1+f1 at rows 0, 4 and 12, and a rest at row 7.
     */
    public class ChordPattern189 extends ChordPattern {
        public ChordPattern189() {
            super("g+b b a b c1+e1 b g empty a g a c1 d1+f1 c1 d1 e1");
        }
    }
    public class ChordPattern190 extends ChordPattern {
        public ChordPattern190() {
            super("d+f c c c e e c c");
        }
    }
    public class ChordPattern191 extends ChordPattern {
        public ChordPattern191() {
            super("f+a e f a b d1 c1 b");
        }
    }
    public class ChordPattern192 extends ChordPattern {
        public ChordPattern192() {
            super("g+b f e e g+b b g empty a b c1 c1 b b b empty");
        }
    }
    public class ChordPattern193 extends ChordPattern {
        public ChordPattern193() {
            super("c+e c c d e+g d f f e e d c d c c empty");
        }
    }
    /**
     * Sixteen rows: d+f at row 0, a rest at row 3, c+e at row 4.
     */
    public class ChordPattern194 extends ChordPattern {
        public ChordPattern194() {
            super("d+f e d empty c+e c c d e f d f d f f g");
        }
    }
    public class ChordPattern195 extends ChordPattern {
        public ChordPattern195() {
            super("c1+e1 e1 d1 c1 d1+f1 f1 e1 f1");
        }
    }
    /**
     * Sixteen rows with b+d1 at row 8 and a rest at row 11.
     */
    public class ChordPattern196 extends ChordPattern {
        public ChordPattern196() {
            super("e f f g f a a g b+d1 a g empty e f f f");
        }
    }
    public class ChordPattern197 extends ChordPattern {
        public ChordPattern197() {
            super("f e d c d e d empty c c d empty e+g e d e");
        }
    }
    public class ChordPattern198 extends ChordPattern {
        public ChordPattern198() {
            super("f e d e c d c empty c+e c c empty");
        }
    }
    public class ChordPattern199 extends ChordPattern {
        public ChordPattern199() {
            super("b g f empty d e c empty e f e c c+e d c c");
        }
    }
    /**
     * Eight single notes, g e f g a g e g, with no pair or rest.
     */
    public class ChordPattern200 extends ChordPattern {
        public ChordPattern200() {
            super("g e f g a g e g");
        }
    }
    /**
     * Eight rows of single notes ending in a rest.
     */
    public class ChordPattern201 extends ChordPattern {
        public ChordPattern201() {
            super("e g g g f a f empty");
        }
    }
    /**
     * Twelve rows with e+g at row 4 and c+e at row 8.
     */
    public class ChordPattern202 extends ChordPattern {
        public ChordPattern202() {
            super("f g a g e+g d c e c+e c c d");
        }
    }
    /**
     * Sixteen rows running from bare f up through the suffix-1 names to a1+c2 at row 12, with a
     * rest at row 3.
     */
    public class ChordPattern203 extends ChordPattern {
        public ChordPattern203() {
            super("f g f empty g+b a a c1 d1+f1 f1 g1 g1 a1+c2 a1 a1 g1");
        }
    }
}
