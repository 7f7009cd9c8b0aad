/*
 * Masks listed words in text with asterisks using a character trie. The trie is built from the
 * comma-separated file words_mask.txt in the app cache directory the first time getInstance is
 * called. maskText scans left to right, takes the longest word starting at each position, and
 * skips past it. If the file is missing or reading fails, the trie stays null and mask returns the
 * text unchanged.
 */
package app.util;

import java.io.File;
import java.util.HashMap;

public class WordMasker {
    /**
     * Keys are Character for each next letter; each child node also holds the String key IsEnd,
     * set to 1 where a word ends, and the two key types never collide.
     */
    public HashMap trie;
    public WordMasker(){
        try {
            byte[] bytes = FileUtil.readBytes(ActivityTracker.getAppContext().getCacheDir().getAbsolutePath()+ File.separator+"words_mask.txt");
            if(bytes != null){
                String wordList = new String(bytes);
                String[] words = wordList.split(",");
                loadWords(words);
            }else{
                LogUtil.logLong("No word masking json file");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public static WordMasker instance;
    /**
     * Built lazily on the first call; the file is read only then, so a file written later is not
     * picked up by this instance.
     */
    public static WordMasker getInstance() {
        if(instance == null){
            instance = new WordMasker();
        }
        return instance;
    }

    /**
     * 对敏感词进行掩码
     * @param text 原文本
     * @return 掩码后文本
     */
    public String mask(String text){
        if(trie == null) {
            return text;
        }
        return maskText(text);
    }

    public void loadWords(String[] words) {
        // Replaces any previous trie. An empty word adds nothing; a word that is a prefix of
        // another only sets IsEnd on a shared node, e.g. ab and abc share nodes a and b.
        trie = new HashMap(words.length);
        for (String word : words) {
            HashMap currentNode = trie;
            for (int i = 0; i < word.length(); i++) {
                char c = word.charAt(i);
                if (currentNode.containsKey(c)) {
                    currentNode = (HashMap) currentNode.get(c);
                } else {
                    HashMap<String, Integer> newNode = new HashMap<>();
                    newNode.put("IsEnd", 0);
                    currentNode.put(c, newNode);
                    currentNode = newNode;
                }

                if (i == word.length() - 1) {
                    currentNode.put("IsEnd",1);
                }
            }
        }
    }
    /**
     * Returns 0 unless a node marked IsEnd is reached while walking from startIndex; else the
     * length of the longest word found there.
     */
    public final int matchLength(String text, int startIndex) {
        int matchLength = 0;
        int wordLength = 0;
        HashMap currentNode = trie;
        boolean isMatch = false;

        // Keeps walking after a match so the longest word wins: with words a and ab, the text abx
        // returns 2.
        for (int i = startIndex; i < text.length(); i++) {
            char c = text.charAt(i);
            if (currentNode.containsKey(c)) {
                HashMap<String,Integer> node = (HashMap<String, Integer>) currentNode.get(c);
                if(node != null){
                    currentNode = node;
                    matchLength += 1;
                    if(node.get("IsEnd") == 1) {
                        isMatch = true;
                        wordLength = matchLength;
                    }
                }else{
                    break;
                }
            } else {
                break;
            }
        }

        return isMatch ? wordLength : 0;
    }

    public String maskText(String text) {
        StringBuilder maskedText = new StringBuilder(text);
        for (int i = 0; i < text.length(); i++) {
            int wordLength = matchLength(text, i);

            if (wordLength > 0) {
                for (int j = 0; j < wordLength; j++) {
                    maskedText.setCharAt(i + j, '*');
                }
                // Skips past the masked word so matches never overlap; with the word ab, abc
                // becomes **c and scanning resumes at c.
                i += wordLength - 1;
            }
        }
        return maskedText.toString();
    }


}
